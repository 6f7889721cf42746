/*
 * Binds a list of ListData records to card views in a RecyclerView. Both the card layout and the
 * fields shown come from a ListConfig looked up by list id. Each bind first blanks every
 * configured field, then fills it from the record's field map, applies swatch colours, a status
 * icon and a schedule colour, and wires click targets that all report to the owning
 * ListingFragement with the row's current adapter position. Callers change rows through the list
 * mutators, each of which notifies RecyclerView so the affected rows rebind. Selection, status,
 * schedule and tag live on the ListData objects, so bind reads them back from there.
 */
package com.evveza.corelib.adapters.ListingRecyclers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ListingFragement;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class RecyclerBase extends RecyclerView.Adapter<RecyclerBase.CardHolder> {

    /**
     * Filled by colorize and holds the palette it cycles through.
     */
    protected String[] colorArray = null;
    /**
     * Maps screen id to colour and stays null until colorize runs.
     */
    public Map<String, String> delColors = null;
    /**
     * Backing rows. set_list swaps in the caller's list object itself, so later outside edits to
     * that list show here.
     */
    private ArrayList<ListData> _list = null;
    private ListConfig listConfig;
    /**
     * Receives every card click through onItemClick.
     */
    private ListingFragement listingFragement = null;
    private Context context;
    private final Typeface _fontAwesomeFont;
    private final Typeface _iMobilityFortAwesome;
    private LinkedHashSet<ListData> _listingSet;
    /**
     * One animation instance shared by every row whose status icon spins.
     */
    private Animation rotationAnimation;

    /**
     * Loads the list's config from the ListConfigHandler singleton, plus two icon typefaces and
     * the spin animation, once per adapter, so each CardHolder reuses them instead of reading
     * assets per row. The animation restarts and repeats without end, so a spinning status icon
     * keeps turning until a later bind calls clearAnimation.
     */
    public RecyclerBase(Context context, String listId, ListingFragement listingFragement){
        this.context = context;
        this.listingFragement = listingFragement;
        listConfig = ListConfigHandler.getInstance().getList(listId);

        _list = new ArrayList<ListData>();
        _fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fonticon.ttf");
        _iMobilityFortAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/iMobilityAddl.ttf");
        rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.clockwise_rotate);
        rotationAnimation.setRepeatMode(Animation.RESTART);
        rotationAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = null;
        // The card template named in the config is resolved to a layout resource. When that lookup
        // yields 0, the generic listing_item_appentry layout is used, so any list still gets a
        // card.
        int resourceId = CommonUtils.getResourceId(context, listConfig.getCardtemplate(), "layout");
        if(resourceId==0){
            cardView = LayoutInflater.from(context).inflate(R.layout.listing_item_appentry, parent, false);
        }else {
            cardView = LayoutInflater.from(context).inflate(resourceId, parent, false);
        }
        return new CardHolder(cardView);
    }

    @Override
    public void onBindViewHolder( final CardHolder holder, final int position) {

        // Selection comes from the ListData flag set by highlightCurrentItem. Selected rows get
        // off_white and all others get white, which also undoes a colour left on a recycled
        // holder.
        final ListData pListingItem = _list.get(position);
        // remove previous selection
        if(pListingItem != null && pListingItem.isSelected() && holder.ll_actual_bg_color != null) {
            holder.ll_actual_bg_color.setBackgroundColor((ContextCompat.getColor(holder.itemView.getContext(), R.color.off_white)));
        }else if(holder.ll_actual_bg_color != null){
            holder.ll_actual_bg_color.setBackgroundColor((Color.WHITE));
        }

        // remove prev value
        for (final Fields fields: listConfig.getFields()){
            // Views are found by tag rather than id. The value view carries the field's template
            // id and its caption carries that id plus LABEL. Blanking both to a dash first keeps a
            // recycled holder from showing a previous row's text.
            TextView tv = holder.itemView.findViewWithTag(fields.getTemplatefieldid());
            TextView tvLabel = holder.itemView.findViewWithTag(fields.getTemplatefieldid()+"LABEL");
            if(tv != null){
                tv.setText("-");
                if(tvLabel != null){
                    tvLabel.setText("-");
                }
            }

            // Default status icon, set once per field with the same result, so the status block
            // below only has to override it for known states.
            if(holder.tv_status != null )holder.tv_status.setText(R.string.fa_check_circle);
        }

        // add value
        for (final Fields fields: listConfig.getFields()){

            // Date field opens the schedule dialog on click
            if("_date".equalsIgnoreCase(fields.getFieldid())){

                // Kept on the holder so setScheduleColor, called at the end of bind, can colour
                // this same view; that call must stay after this loop. No continue follows, so
                // this field's text is still filled by the generic code below.
                holder.tv_date_time = holder.itemView.findViewWithTag(fields.getTemplatefieldid());
                if(holder.tv_date_time != null)
                    holder.tv_date_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the schedule click against the record's uid, with the current
                            // date, time and location as text, before the dialog opens.
                            CommonDataHandler.getInstance().saveActions(pListingItem.getUid(), CommonUtils.getDateTimeAndLocation().toString(), context.getString(R.string.schedule_clicked));
                            // Like the other listeners, this reads the adapter position at
                            // click time.
                            ListingFragement.itemClickedPosition = holder.getAdapterPosition();
                            new DialogCreator(context).createScheduleDialog(pListingItem.getUid(), null);
                        }
                    });
            }

            // Swatch colours keyed by the value of the swatch field
            if(listConfig.getSwatchfield() != null && listConfig.getSwatchfield().length() > 0
                    && listConfig.getSwatchfield().equalsIgnoreCase(fields.getFieldid())){
                // The swatch key is this record's value for the swatch field. For a value such as
                // HIGH, the lookups below try HIGH_TOP, HIGH_BOTTOM and HIGH_BOTTOMLINE, and each
                // is applied only when that key and its target view exist.
                String swatchfield = listConfig.getSwatchfield();
                String key = pListingItem.getListFields().get(swatchfield);

                if(listConfig.getSwatches() != null && listConfig.getSwatches().size() > 0){

                    // Top Area
                    if(listConfig.getSwatches().containsKey(key+ "_TOP")) {
                        String colorCode = listConfig.getSwatches().get(key + "_TOP");
                        if(colorCode != null && holder.llTopLayout != null){
                            // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
                            // IllegalArgumentException for anything else.
                            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(colorCode));
                            holder.llTopLayout.setBackground(colorDrawable);
                        }
                    }

                    // Bottom Area
                    if(listConfig.getSwatches().containsKey(key+ "_BOTTOM")) {
                        String colorCode = listConfig.getSwatches().get(key + "_BOTTOM");
                        if(colorCode != null && holder.llBottomLayout != null){
                            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(colorCode));
                            holder.llBottomLayout.setBackground(colorDrawable);
                        }
                    }

                    // Delinquent Area
                    if(listConfig.getSwatches().containsKey(key+ "_BOTTOMLINE")) {
                        String colorCode = listConfig.getSwatches().get(key + "_BOTTOMLINE");
                        if(colorCode != null && holder.rl_delinquent_color != null){
                            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(colorCode));
                            holder.rl_delinquent_color.setBackground(colorDrawable);
                        }
                    }
                }
            }
            // Screen-type fields show a title looked up from the record's screen id, or from an
            // empty id when it has none, and may take a bottom-line swatch keyed by that title.
            // Both paths end in continue, so the generic value code below never overwrites the
            // title. Any exception, such as from a missing tag view, is printed and only this
            // field is skipped.
            if("_SCR_TYPE".equalsIgnoreCase(fields.getFieldid())){
                try {
                    String screenId = "";
                    if(pListingItem.getScreen_id() != null )
                        screenId = pListingItem.getScreen_id();
                    String title = ScreenConfigHandler.getInstance().getScreenConfigAttributes(screenId);

                    TextView tvScr = holder.itemView.findViewWithTag(fields.getTemplatefieldid());
                    tvScr.setText(title);

                    if(listConfig.getSwatches().containsKey(title+ "_BOTTOMLINE")) {
                        String colorCode = listConfig.getSwatches().get(title + "_BOTTOMLINE");
                        if(colorCode != null && holder.rl_delinquent_color != null){
                            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(colorCode));
                            holder.rl_delinquent_color.setBackground(colorDrawable);
                        }
                    }
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }

            // A field id may list several record keys separated by commas. Each key's value is
            // appended in order, matched case-insensitively, with a space before every value after
            // the first key. For ids first,last with values Ann and Lee the text is "Ann Lee". If
            // only last exists it is " Lee", with the leading space, and a matched key with a null
            // value still adds its space.
            StringBuilder valueBuilder = new StringBuilder();
            String[] ids = fields.getFieldid().split(",");
            int jdx = 0;
            for(int idx=0; idx<ids.length; idx++){
                for (Map.Entry<String, String> entry : pListingItem.getListFields().entrySet()) {
                    if(entry != null && ids[idx].equalsIgnoreCase(entry.getKey())){
                        jdx = idx;
                        if (jdx > 0) {
                            valueBuilder.append(" ");
                        }
                        if (entry.getValue() != null ) {
                            String field = entry.getValue();
                            // A non-empty subtype hands the raw value to
                            // CommonUtils.getValueDependingUponSubType for formatting before it is
                            // appended.
                            if(fields.getSubtype() != null && fields.getSubtype().length() > 0){
                                field = CommonUtils.getValueDependingUponSubType(fields, entry.getValue());
                            }
                            valueBuilder.append(field);
                        }
                    }
                }
            }

            TextView tv = holder.itemView.findViewWithTag(fields.getTemplatefieldid());
            TextView tvLabel = holder.itemView.findViewWithTag(fields.getTemplatefieldid()+"LABEL");

            if(tv != null){
                // An empty builder leaves the view blank rather than showing the dash set earlier,
                // and the caption switches from a dash to the field's display name and is made
                // visible.
                tv.setText(valueBuilder);
                if(tvLabel != null){
                    tvLabel.setText(fields.getFieldname());
                    tvLabel.setVisibility(View.VISIBLE);
                }
            }
        }

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[] { 0, 0, 0, 0, 10, 10, 10, 10 });
        shape.setColor(context.getResources().getColor(R.color.colorPrimaryLight));
        // Cleared first because a recycled holder may still be spinning from a row that was
        // syncing.
        if(holder.tv_status != null) holder.tv_status.clearAnimation();

        // Status strings are compared case-insensitively against the app's configured values. A
        // completed row and a syncing row both show the sync icon, but only the syncing one spins.
        // Any other status keeps the check icon set earlier.
        if(pListingItem.getStatus() != null && holder.tv_status != null) {
            if(pListingItem.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED))){
                holder.tv_status.setText(R.string.fa_sync);
            }
            if(pListingItem.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED))){
                holder.tv_status.setText(R.string.fa_smile);
            }
            if(pListingItem.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR))){
                holder.tv_status.setText(R.string.fa_frown);
            }
            if(pListingItem.getStatus().equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_IN_PROGRESS))){
                holder.tv_status.setText(R.string.fa_sync);
                holder.tv_status.startAnimation(rotationAnimation);
            }
        }

        // Every click target below that the template provides reports to the fragment with the
        // same call, so the fragment must tell them apart by the clicked view. Listeners are set
        // on every bind, replacing the previous row's, and read getAdapterPosition at click time,
        // which is RecyclerView.NO_POSITION (-1) while a row is being removed.
        if(holder.rl_more != null){
            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.rl_status != null){
            holder.rl_status.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.rl_tag != null){
            holder.rl_tag.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.rl_Call != null){
            holder.rl_Call.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.ll_Call != null){
            holder.ll_Call.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.tv_Call != null){
            holder.tv_Call.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.tv_Sms != null){
            holder.tv_Sms.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.tv_Email != null){
            holder.tv_Email.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.tv_navicon != null){
            holder.tv_navicon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.ll_navicon != null){
            holder.ll_navicon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        if(holder.tv_mapicon != null){
            holder.tv_mapicon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }

        // Selected Item click listener
        if(holder.rl_listing_item_container != null){
            holder.rl_listing_item_container.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }
        if(holder.ll_tag != null){
            holder.ll_tag.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }
        if(holder.ll_status != null){
            holder.ll_status.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }
        if(holder.ll_more != null){
            holder.ll_more.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view)
                {
                    listingFragement.onItemClick(view, holder.getAdapterPosition(), 0);
                }
            });
        }
        // Runs last so tv_date_time has already been taken from this bind's date field.
        setScheduleColor(holder, pListingItem);
    }

    /**
     * Only records with non-empty schedule text are coloured, but the time compared is getDate
     * parsed as epoch milliseconds. Past times are checked first, so a time two hours ago today is
     * red_dark, not green. A later time today is green, and any later day is blue_schedule_text. A
     * date that does not parse as a long throws, is printed, and leaves the colour unchanged.
     */
    private void setScheduleColor(CardHolder holder, ListData pListingItem){
        try {
            if(pListingItem.getSchedule() != null && pListingItem.getSchedule().length() > 0 ) {
                long scheduledTime = Long.parseLong(pListingItem.getDate());
                long currTime = System.currentTimeMillis();
                int compare = CommonUtils.compareToDay(new Date(scheduledTime), new Date(currTime));
                if(holder.tv_date_time != null){
                    if (scheduledTime < currTime) {
                        holder.tv_date_time.setTextColor(context.getResources().getColor(R.color.red_dark));
                    } else if (compare == 0) {
                        holder.tv_date_time.setTextColor(context.getResources().getColor(R.color.green));
                    } else
                        holder.tv_date_time.setTextColor(context.getResources().getColor(R.color.blue_schedule_text));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return _list.size();
    }

    /**
     * Fills delColors with one colour per screen id, cycling through colorArray. With one entry,
     * the first item takes index 0. The next read at index 1 throws
     * ArrayIndexOutOfBoundsException, and the catch stores index 0 and sets idx back to 1, so
     * every item gets the same colour. Duplicate screen ids keep only the last put.
     */
    public void colorize(){
        colorArray = new String[]{ "#1a75c9" };
        delColors = new HashMap<String, String>();
        int idx = 0;
        for (ListData pListingItem : _list) {
            try {
                delColors.put(pListingItem.getScreen_id(), colorArray[idx++]);
            } catch (ArrayIndexOutOfBoundsException e) {
                delColors.put(pListingItem.getScreen_id(), colorArray[idx=0]);
                idx++;
            }
        }
    }

    /**
     * Notifies only when rows were actually removed; an already empty list is left without a
     * redraw.
     */
    public void clearList() {
        if (this._list != null && this._list.size() > 0) {
            this._list.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one row but redraws the whole list.
     */
    public void setListingItem(ListData item) {
        this._list.add(item);
        notifyDataSetChanged();
    }

    public void set_list(ArrayList<ListData> list) {
        this._list = list;
        notifyDataSetChanged();
    }

    public ArrayList<ListData> getlist() {
        return this._list;
    }

    /**
     * Negative positions give null; any other position goes straight to ArrayList.get.
     */
    public ListData getItem(int position) {
        return position>=0 ? this._list.get(position) : null;
    }

    public ListConfig getlistConfig() {
        return this.listConfig;
    }

    /**
     * Looks up every optional view of a card once, by id. Any of them is null when the chosen
     * template lacks it, which is why bind checks each before use. Icon text views get the
     * adapter's icon typefaces. tv_date_time is filled in during bind rather than here.
     */
    public class CardHolder extends RecyclerView.ViewHolder {

        private View rl_Call;
        private LinearLayout ll_tag;
        private LinearLayout ll_status;
        private LinearLayout ll_more;
        private LinearLayout ll_Call;
        private LinearLayout ll_navicon;
        private View rl_listing_item_container;

        private TextView tv_more;
        private TextView tv_tag;
        private TextView tv_Call;
        private TextView tv_Sms;
        private TextView tv_Email;
        private TextView tv_status;
        private TextView tv_navicon;
        private TextView tv_mapicon;
        private LinearLayout llTopLayout;
        private LinearLayout llBottomLayout;

        private View rl_status;
        private View rl_more;
        private View rl_tag;
        private View rl_delinquent_color;
        private LinearLayout ll_actual_bg_color;
        private TextView tv_address;
        private TextView tv_area_field;
        private View r1_search;
        private TextView tv_search;
        private TextView tv_date_time;

        private View rl_schedule;
        private TextView tv_schedule;

        public CardHolder(final View itemView) {
            super(itemView);

            rl_listing_item_container = itemView.findViewById(R.id.rl_listing_item_container);
            // These casts require the ids to be RelativeLayouts or LinearLayouts in every
            // template; any other view type throws ClassCastException here.
            rl_more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            rl_tag = (RelativeLayout) itemView.findViewById(R.id.rl_tag);
            rl_delinquent_color = (RelativeLayout) itemView.findViewById(R.id.rl_delinquent_color);
            ll_actual_bg_color = (LinearLayout) itemView.findViewById(R.id.ll_actual_bg_color);
            llTopLayout = (LinearLayout) itemView.findViewById(R.id.llTopLayout);
            llBottomLayout = (LinearLayout) itemView.findViewById(R.id.llBottomLayout);

            ll_tag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
            ll_status = (LinearLayout) itemView.findViewById(R.id.ll_status);
            ll_more = (LinearLayout) itemView.findViewById(R.id.ll_more);
            ll_Call = (LinearLayout) itemView.findViewById(R.id.ll_Call);
            ll_navicon = (LinearLayout) itemView.findViewById(R.id.ll_navicon);

            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            tv_Call = (TextView) itemView.findViewById(R.id.tv_Call);
            tv_Sms = (TextView) itemView.findViewById(R.id.tv_sms);
            tv_Email = (TextView) itemView.findViewById(R.id.tv_email);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_navicon = (TextView) itemView.findViewById(R.id.tv_navicon);
            tv_mapicon = (TextView) itemView.findViewById(R.id.tv_mapicon);
            if(tv_more != null)tv_more.setTypeface(_fontAwesomeFont);
            if(tv_tag != null)tv_tag.setTypeface(_fontAwesomeFont);
            if(tv_Call != null)tv_Call.setTypeface(_fontAwesomeFont);
            if(tv_Sms != null)tv_Sms.setTypeface(_fontAwesomeFont);
            if(tv_Email != null)tv_Email.setTypeface(_fontAwesomeFont);
            if(tv_status != null)tv_status.setTypeface(_fontAwesomeFont);
            // Only the nav icon uses the typeface loaded from iMobilityAddl.ttf.
            if(tv_navicon != null)tv_navicon.setTypeface(_iMobilityFortAwesome);
            if(tv_mapicon != null)tv_mapicon.setTypeface(_fontAwesomeFont);
        }
    }

    /**
     * Removes the row and notifies only that position so RecyclerView can animate the removal;
     * positions at or past the size are ignored.
     */
    public void deleteItem(int position) {
        if(this._list.size() > position) {
            this._list.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Only positions from 0 to size minus 1 are applied. The whole list is redrawn even though one
     * row changed.
     */
    public void updateStatus(int position, String status) {
        if(this._list.size() > position && this._list.size() > 0 && position>=0){
            this._list.get(position).setStatus(status);
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the row with indexOf, so matching follows ListData's equals; an item not in the list
     * is ignored.
     */
    public void updateStatus(ListData listingItem, String status) {
        int position = this._list.indexOf(listingItem);
        if(position != -1){
            this._list.get(position).setStatus(status);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the raw string as the date, which setScheduleColor later parses as milliseconds, and
     * derives the schedule text from it through CommonUtils. Only this row is rebound.
     */
    public void updateSchedule(int position, String dateTimeAndLocation) {
        if(this._list.size() > position && this._list.size() > 0 && position>=0){
            this._list.get(position).setDate(dateTimeAndLocation);
            this._list.get(position).setSchedule( CommonUtils.getDateFromMillisCollection(dateTimeAndLocation));
            notifyItemChanged(position);
        }
    }

    /**
     * Writes the same value to both the tag and the applicationTag of the record.
     */
    public void updateTag(int position, String tag) {
        if(this._list.size() > position && this._list.size() > 0 && position>=0){
            this._list.get(position).setTag(tag);
            this._list.get(position).setApplicationTag(tag);
            notifyItemChanged(position);
        }
    }

    /**
     * All items are deselected, and both the previously selected row and the new position are
     * notified.
     */
    public void highlightCurrentItem(int position) {
        // For example, with row 2 selected and position 5 passed, row 2 is notified and cleared
        // inside the loop, row 5 is flagged, and the final call notifies row 5. Bind then paints
        // row 5 off_white and row 2 white. Passing the already selected row notifies only that
        // row, once.
        if(this._list.size() > position && this._list.size() > 0 && position>=0){
            for (int idx = 0; idx < this._list.size(); idx++) {
                if(idx == position) {
                    this._list.get(idx).setSelected(true);
                }else{
                    if(this._list.get(idx).isSelected()) notifyItemChanged(idx);
                    this._list.get(idx).setSelected(false);
                }
            }
            notifyItemChanged(position);
        }
    }

}

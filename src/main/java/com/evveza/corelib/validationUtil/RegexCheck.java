/*
 * Validates the values entered on a configured screen against each field's regex and minimum
 * length and, for number and float fields, against minimum and maximum values. isRegexFieldsFilled
 * walks the tabs that ScreenConfigHandler returns for a tab name. It expands repeated tabs and
 * subtabs into indexed instances and passes every visible field to the regex and range checks.
 * Each failure is written back into ScreenConfigHandler as a tab item error and as entries in the
 * screen's errors list, keyed by field id plus tab and subtab index. The instance's public count
 * and errors fields accumulate along the way, and the caller gets false plus a toast when any
 * field failed.
 */
package com.evveza.corelib.validationUtil;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.Sections;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.pojoclasses.Tabs;
import com.evveza.corelib.utils.CommonUtils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexCheck {
	/**
	 * Messages appended by the regex checks with no separator between them; isRegexFilledsByTabs
	 * clears it for each field it checks, so after a walk it holds only what was added since the
	 * last such field.
	 */
	public String errors = "";
	/**
	 * Number of failing fields found by iterateSubTabs; it is set to zero only when the instance
	 * is built, so a second walk on the same instance adds to the first total and
	 * isRegexFieldsFilled reports the sum.
	 */
	public int count = 0;
	/**
	 * Set when a field's value fails its regex in isRegexFilledsByTabs and cleared at the start of
	 * each such call.
	 */
	private boolean errorsCheck =false;
	/**
	 * Used for string resources and, in isRegexFieldsFilled, cast to Activity to post the toast,
	 * so it must be an Activity whenever a field fails there.
	 */
	private Context context=null;
	public RegexCheck(Context ctx)
	{
		this.context=ctx;
	}
	@SuppressWarnings("deprecation")
	public boolean isRegexFieldsFilled(final String screenName, String tabName){
		final ScreenConfigHandler screenDataObj = ScreenConfigHandler.getInstance();
		if(screenDataObj.getTabs(tabName)!=null){
			for (Tabs tabs : screenDataObj.getTabs(tabName)) {
				if (tabs.getRepeattemplate() != null && !tabs.getRepeattemplate().equals("")) {
					int tabCOunt = ScreenConfigHandler.getInstance().getTabCount(screenName, tabs.getId());
					for (int i = 0; i < tabCOunt; i++) {
						iterateTabs(context,tabs, screenName, i + "");
					}
				} else {
					iterateTabs(context,tabs, screenName, "-1");
				}
			}

			if (count != 0) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Field format or length is not matching for : " + count + " fields", Toast.LENGTH_LONG).show();
					}
				});
				return false;
			} else {
				return true;
			}
		}else {
			return true ;
		}

	}

	/**
	 * Checks the minimum length and the regex of a single field value and records errors.
	 */
	private  boolean isRegexFilledsByTabs( final Context context,String screenName, Fields fields, String tabIndex, String subTabindex)
			 {
		// Both shared fields are reset here, so errors and errorsCheck describe only the field
		// being checked.
		errorsCheck = false;
		errors = "";
		// A null value is treated like an empty one: both the minimum length and the regex checks
		// are skipped, and the field passes.
		String value = getValueIsRegex(screenName,fields.getId(),tabIndex, subTabindex);
		if(value != null && value.length() > 0 ){
			if(fields.getMinlen()!=null && fields.getMinlen().length()>0){
				// minlen must parse as an int, and the trimmed length is compared, so "  ab "
				// counts as 2 and fails a minlen of 3.
				if(value.trim().length()<Integer.parseInt(fields.getMinlen())){
					String id = fields.getId();
					String[] fieldIdParts = id.split("\\.");
					// The field id needs at least three dot-separated parts. For id "a.b.c", tab
					// "0" and subtab "-1", the three keys written are "a.b.c~0~-1", "b~0" and
					// "b.c~0~-1".
					ScreenConfigHandler.getInstance().saveTabItemError(fields.getId(),screenName,tabIndex, subTabindex,
							fields.getName()+" " +context.getString(R.string.Value_pattern_is_not_valid));
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList().put(fields.getId()
							+ "~"+tabIndex+"~"+subTabindex,fields.getName()+" minimum length failed");
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList().put(fields.getId().split("\\.")[1]
							+ "~"+tabIndex,fields.getName()+" minimum length failed");
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(fields.getId().split("\\.")[1]+"."+fields.getId().split("\\.")[2]
									+ "~"+tabIndex+"~"+subTabindex,fields.getName()+" minimum length failed");
					// Returning here skips the regex test. iterateSubTabs then overwrites the
					// full-id key with the pattern message, and isMaxMinValid later rewrites that
					// key with the minimum length message.
					return false;
				}
			}
		}
		// getRegex is dereferenced without a null check; iterateSubTabs calls this method only
		// when the regex is non-empty.
		if(fields.getRegex().length() > 0 ){
			// The literal value "notRegex", in any letter case, bypasses the pattern.
			if(value != null && value.equalsIgnoreCase("notRegex"))
			{
				return true;
			}
			else if(value != null && value.trim().length() > 0) {
				// A blank value passes without being matched.
				if (!isRegExRequired(context,value, fields.getRegex(), fields.getName())) {
					errorsCheck = true;
				}
				if (errorsCheck == true) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The pattern must match the whole value because matches() is used, so "[0-9]{3}" rejects
	 * "1234". On a mismatch the message is appended to errors and false is returned; a null or
	 * empty pattern accepts any value.
	 */
	public boolean isRegExRequired(Context ctx, String Value, String pattern, String message) {
		if (pattern != null && pattern.length() > 0) {
			Pattern pattrn = Pattern.compile(pattern);
			Matcher matcher = pattrn.matcher(Value);
			if (!matcher.matches()) {
				errors = errors.concat(message);
				return false;
			}
		}
		return true;
	}

	/**
	 *
	 * @param tabs - tabs object to iterate through sub tabs
	 */
	private void iterateTabs(Context context, Tabs tabs, String screenname, String repeartCount) {
		// repeartCount is the tab instance index or "-1". Subtabs that the display-when rule hides
		// for that instance are skipped whole, so none of their fields are checked or counted.
		for (SubTabs subTabs : tabs.getSubtabs()) {
			if(CommonUtils.isInvisibleByDisplayWhenForSubtabs(subTabs, repeartCount, screenname)){
				continue;
			}
			if(subTabs.getRepeattemplate()!=null && subTabs.getRepeattemplate().length()>0) {
				// The number of repeated subtab rows is looked up for this particular tab
				// instance.
				int subTabcount = ScreenConfigHandler.getInstance().getSubTabCount(screenname,
						tabs.getId(), repeartCount, subTabs.getId());
				for (int j = 0; j < subTabcount; j++) {
					iterateSubTabs(context,subTabs, screenname, repeartCount, j + "");
				}
			}else{
				iterateSubTabs(context,subTabs, screenname,repeartCount,"-1");
			}
		}
	}

	/**
	 * Checks every field in every section of one subtab instance, identified by repeartCount and
	 * subFieldRepeatCount, and increments count at most once per failing field.
	 */
	public void iterateSubTabs(Context context,SubTabs subTabs, String screenname, String repeartCount, String subFieldRepeatCount) {
		for (Sections section : subTabs.getSections()) {
			for (Fields field : section.getFields()) {
				if (CommonUtils.isInvisibleByDisplayWhenForFields(field, repeartCount, subFieldRepeatCount,screenname)) {
					// A hidden field's full-id error entry for this instance is dropped; the
					// shorter keys written by the checks stay in place.
					ScreenConfigHandler.getInstance().getScreenData(screenname) .
							getErrorsList().remove(field.getId()
							+ "~" + repeartCount +"~" + subFieldRepeatCount);
					continue;
				}
				boolean regexFailed = false;
				// Regex and minimum length are tested together only when a regex is configured,
				// and a failure from either replaces the full-id entry with the pattern message.
				if (field.getRegex()!=null && field.getRegex().length()>0) {
					boolean valid = isRegexFilledsByTabs(context, screenname, field,
							repeartCount, subFieldRepeatCount);
					String[] fieldIdParts = field.getId().split("\\.");
					if (valid == false) {
						ScreenConfigHandler.getInstance().saveTabItemError(field.getId(),screenname,repeartCount, subFieldRepeatCount,
								field.getName()+" " +context.getString(R.string.Value_pattern_is_not_valid));
						ScreenConfigHandler.getInstance().getScreenData(screenname).getErrorsList().put(field.getId()
								+ "~"+repeartCount+"~"+subFieldRepeatCount,field.getName()+" "+
								context.getString(R.string.Value_pattern_is_not_valid));
						regexFailed = true;
						count++;
					}
				}
				// A field with minlen set and a regex gets its minimum length tested here and
				// again inside isRegexFilledsByTabs. A field that fails both is counted once.
				// isMaxMinValid stores its own messages (minimum length, maximum, minimum).
				if (field.getMaxval() != null && field.getMaxval().length() > 0 ||field.getMinval() != null
						&& field.getMinval().length() > 0||field.getMinlen() != null && field.getMinlen().length() > 0) {
					boolean valid = isMaxMinValid(screenname, field, repeartCount, subFieldRepeatCount);

					String[] fieldIdParts = field.getId().split("\\.");
					if (valid == false && !regexFailed) {
						count++;
					}

				}
			}
		}
	}

	/**
	 * Reads the value using empty strings for the two middle lookup arguments. When the value is
	 * null, setFieldValue is called with the first id segment and "-1" for this instance, but null
	 * is still returned, so callers treat the field as empty on this pass.
	 */
	public String getValueIsRegex(String screenName,String fieldId,String tabId, String subFieldId){
		String value =ScreenConfigHandler.getInstance().getFieldValue(screenName,fieldId,"","",tabId, subFieldId);
		String[] fieldIdParts =fieldId.split("\\.");
		if(value == null){
			ScreenConfigHandler.getInstance().setFieldValue(screenName,fieldIdParts[0],fieldId,"","","","-1",tabId, subFieldId);
		}
		return value;
	}

	/**
	 * The else-if chain records at most one error per call, tested in this order: minimum length,
	 * number maximum, number minimum, float maximum, float minimum. For datatype "number" with
	 * maxval "100", the value "150" fails with "maximum value for field is 100", while "12.5"
	 * makes Long.parseLong throw and lands in the NumberFormatException handler.
	 */
	public boolean isMaxMinValid(String screenName,Fields field,String tabId, String subFieldId){
		Boolean valid=true;
		try {
			String value = getValueIsRegex(screenName, field.getId(), tabId, subFieldId);
			// An empty or null value skips every range test and returns true.
			if(value != null && value.length()> 0) {
				if (field.getMinlen() != null && field.getMinlen().length() > 0
						&& value.trim().length() < Integer.parseInt(field.getMinlen())) {
					String id = field.getId();
					String[] fieldIdParts = id.split("\\.");
					ScreenConfigHandler.getInstance().saveTabItemError(field.getId(), screenName, tabId, subFieldId,
							field.getName() + " " + context.getString(R.string.Value_pattern_is_not_valid));
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId() + "~" + tabId + "~" + subFieldId,
									field.getName() + " minimum length failed");
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "~" + tabId,
									field.getName() + " minimum length failed");
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "." + field.getId().split("\\.")[2]
									+ "~" + tabId + "~" + subFieldId, field.getName() + " minimum length failed");
					valid =false;
				}else if(field.getDatatype().equalsIgnoreCase("number") && field.getMaxval() != null && field.getMaxval().length() > 0
						&& Long.parseLong(value) > Long.parseLong(field.getMaxval())){
					String id = field.getId();
					String[] fieldIdParts = id.split("\\.");
					ScreenConfigHandler.getInstance().saveTabItemError(field.getId(), screenName, tabId, subFieldId,
							field.getName() + " " + context.getString(R.string.maximum_value_is_not_valid));
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId() + "~" + tabId + "~" + subFieldId,
									field.getName() + " maximum value for field is "+field.getMaxval());
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "~" + tabId,
									field.getName() + " maximum value for field is "+field.getMaxval());
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "." + field.getId().split("\\.")[2]
									+ "~" + tabId + "~" + subFieldId, field.getName() + " maximum value for field is "+field.getMaxval());
					valid =false;
				}else if(field.getDatatype().equalsIgnoreCase("number") && field.getMinval() != null
						&& field.getMinval().length() > 0 && Long.parseLong(value)< Long.parseLong(field.getMinval())){
					String id = field.getId();
					String[] fieldIdParts = id.split("\\.");
					ScreenConfigHandler.getInstance().saveTabItemError(field.getId(), screenName, tabId, subFieldId,
							field.getName() + " " + context.getString(R.string.minmum_value_is_not_valid));
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId() + "~" + tabId + "~" + subFieldId,
									field.getName() + " minimum value for field is "+field.getMinval());
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "~" + tabId,
									field.getName() + " minimum value for field is "+field.getMinval());
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "." + field.getId().split("\\.")[2]
									+ "~" + tabId + "~" + subFieldId, field.getName() + " minimum value for field is "+field.getMinval());
					valid =false;
				}else if(field.getDatatype().equalsIgnoreCase("float") && field.getMaxval() != null && field.getMaxval().length() > 0
						&& Double.parseDouble(value) >Double.parseDouble(field.getMaxval())){
					String id = field.getId();
					String[] fieldIdParts = id.split("\\.");
					ScreenConfigHandler.getInstance().saveTabItemError(field.getId(), screenName, tabId, subFieldId,
							field.getName() + " " + context.getString(R.string.maximum_value_is_not_valid));
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId() + "~" + tabId + "~" + subFieldId,
									field.getName() + " maximum value for field is "+field.getMaxval());
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "~" + tabId,
									field.getName() + " maximum value for field is "+field.getMaxval());
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "." + field.getId().split("\\.")[2]
									+ "~" + tabId + "~" + subFieldId, field.getName() + " maximum value for field is "+field.getMaxval());
					valid =false;
				}else if(field.getDatatype().equalsIgnoreCase("float") && field.getMinval() != null
						&& field.getMinval().length() > 0 && Double.parseDouble(value)<Double.parseDouble(field.getMinval())){
					String id = field.getId();
					String[] fieldIdParts = id.split("\\.");
					ScreenConfigHandler.getInstance().saveTabItemError(field.getId(), screenName, tabId, subFieldId,
							field.getName() + " " + context.getString(R.string.minmum_value_is_not_valid));
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId() + "~" + tabId + "~" + subFieldId,
									field.getName() + " minimum value for field is "+field.getMinval());
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "~" + tabId,
									field.getName() + " minimum value for field is "+field.getMinval());
					ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
							.put(field.getId().split("\\.")[1] + "." + field.getId().split("\\.")[2]
									+ "~" + tabId + "~" + subFieldId, field.getName() + " minimum value for field is "+field.getMinval());
					valid =false;
				}
			}
		}catch(NumberFormatException e){
			// A value or limit that fails to parse is reported with the pattern message, and only
			// under the full-id key.
			e.printStackTrace();
			ScreenConfigHandler.getInstance().saveTabItemError(field.getId(), screenName, tabId, subFieldId,
					field.getName() + " " + context.getString(R.string.Value_pattern_is_not_valid));
			ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
					.put(field.getId() + "~" + tabId + "~" + subFieldId,
							field.getName() + " " + context.getString(R.string.Value_pattern_is_not_valid));
			valid =false;
		}catch(Exception e){
			// Any other exception, such as a null datatype or an id with fewer than three parts,
			// is only printed. Every branch sets valid last, so in that case the method returns
			// true.
			e.printStackTrace();
		}
			return valid;
	}

	/**
	 * Matches the whole value the same way isRegExRequired does. On a mismatch with a maxlen of
	 * the form "a,b", it also stores a digit-count message on the field and under the
	 * "second.third~tab~subtab" key; a maxlen without a comma adds only the plain message to
	 * errors.
	 */
	public boolean checkRegexForSingleField(String screenName, String Value, String pattern, String message, Fields field,String tabId, String subFieldId) {
		if (pattern != null && pattern.length() > 0) {
			Pattern pattrn = Pattern.compile(pattern);
			Matcher matcher = pattrn.matcher(Value);
			if (!matcher.matches()) {
				errors = errors.concat(message);
				if(field.getMaxlen()!=null && field.getMaxlen().length()>0) {
					// maxlen "a,b" means at most a digits before and b digits after the point
					if(field.getMaxlen().contains(",")) {
						String parts[] = field.getMaxlen().split(",");
						String digitsBefore = parts[0];
						String digitsAfter = parts[1];
						// For maxlen "5,2", the stored text reads "should contain 5 or less digits
						// before the point and only 2 digits after the  point".
						ScreenConfigHandler.getInstance().setFieldError(field.getId(), screenName, tabId, subFieldId,
								field.getName() + " " + "should contain " + digitsBefore +" or less digits before the point and only "+digitsAfter+" digits after the  point");

						ScreenConfigHandler.getInstance().getScreenData(screenName).getErrorsList()
								.put(field.getId().split("\\.")[1]+ "."+field.getId().split("\\.")[2] + "~" + tabId+ "~" + subFieldId,
										field.getName() + " "+"should contain " + digitsBefore +" or less digits before the point and only "+digitsAfter+" digits after the  point");
					}
				}
				return false;
			}
		}
		return true;
	}
}

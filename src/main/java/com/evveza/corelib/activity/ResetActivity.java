/*
 * Runs the steps that follow a successful sign-in, using the login reply `resp` inherited from
 * `BaseLoginActivity`. The path begins with `successResponseRecieved`, which first checks for an
 * app update. It then passes to `processUserLoginResponse`, which stores the user's modules and
 * picks one outcome: the password-reset dialog, a module-update dialog, an automatic download
 * through `DownloadInitialDataAsync`, or straight navigation. Download and password-reset results
 * come back through `onAsyncCompleteResponse`. Every route that does not exit the app or leave for
 * a download link ends in `forwardToNextActivity`, which opens the failure screen or the main
 * screen using `statusMap`. The methods share the inherited `_ModuleJsonStructs` list and this
 * class's auto-download flag.
 */
package com.evveza.corelib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.evveza.corelib.async.DownloadInitialDataAsync;
import com.evveza.corelib.db.tables.ScreenJsonTable;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.model.Module.ModuleJsonStruct;
import com.evveza.corelib.model.Module.ModuleMenuJsonStruct;
import com.evveza.corelib.refData.RefData;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.ui.ResetPassDialog;
import com.evveza.corelib.utilityclasses.CacheManager;
import com.evveza.corelib.utils.AnalyticsUtil;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.User;
import com.evveza.corelib.widget.AppModule;
import com.evveza.corelib.widget.AppModuleMenu;
import com.evveza.corelib.widget.AppModuleSubMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ResetActivity extends BaseLoginActivity {

    /**
     * Copied from `AppConstants` each time a login reply is handled. When true it allows the daily
     * automatic download, and it also stops `forwardToNextActivity` from opening the failure
     * screen.
     */
    public boolean isAutoDownloadAllocationOn;
    /**
     * Per-module reset results for the current user, filled by `forwardToNextActivity`; it stays
     * null until that method runs or when the handler returns null.
     */
    static HashMap<String, String> statusMap;

    /**
     * Gives other classes the map loaded by the last call to `forwardToNextActivity`, or null
     * before any such call.
     */
    public static HashMap<String, String> getStatusMap() {
        return statusMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The login reply is held in a static field, which a process restart clears: sign in again.
        if (resp == null) {
            startActivity(new Intent(this, BaseLoginActivity.class));
            finish();
            return;
        }
        // The layout is set before the reply is handled because the dialogs raised from here need
        // a visible activity.
        setContentView(R.layout.reset_activity);
        successResponseRecieved(resp);
    }

    /**
     * This screen only shows progress: the login screen's permission and location requests and
     * its online/offline notice stay with the login screen.
     */
    @Override
    public void askForPermission() {
    }

    @Override
    public void setConnectivityMessage() {
    }

    public void successResponseRecieved(final JsonResponse response) {
        isAutoDownloadAllocationOn = AppConstants.AUTO_DOWNLOAD_ALLOCATION_ON_DAY_FIRST_LOGIN;
        // Saved to shared preferences before any dialog appears, so the flag is set even when the
        // user later exits at a forced update.
        SharedPrefsManager.saveValue(this, "is_environment_setup_enabled", true);
        String _isapkupdatereq = response.isapkupdatereq;
        // A null or empty flag, or any value other than "Y" and "F", skips the update dialogs and
        // goes straight to module processing.
        if (_isapkupdatereq != null && _isapkupdatereq.length() > 0) {
            // "Y" is an optional app update: OK opens the download link, and Cancel carries on
            // with the login.
            if (_isapkupdatereq.equals("Y")) {
                DialogCreator dialogCreator = new DialogCreator(this);
                AlertDialog.Builder alertDialogBuilder = dialogCreator.getAlertDialog(R.string.apk_upgrade_optional_title, R.string.apk_upgrade_optional_msg);
                // set positive button
                alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // `DownloadApk` hands the link to another app and closes this screen; with
                        // no link the dialog simply closes and the login goes no further.
                        if (response.downloadlink != null && response.downloadlink.length() > 0) {
                            DownloadApk(response.downloadlink);
                        }
                    }
                });
                // set negative button
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        processUserLoginResponse(response);
                    }
                });
                // The dialog cannot be dismissed with Back, so one of the two buttons decides how
                // the flow continues.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } else if (_isapkupdatereq.equals("F")) {
                DialogCreator dialogCreator = new DialogCreator(this);
                AlertDialog.Builder alertDialogBuilder = dialogCreator.getAlertDialog(R.string.apk_upgrade_forced_title, R.string.apk_upgrade_forced_msg);
                // set positive button
                alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (response.downloadlink != null && response.downloadlink.length() > 0) {
                            DownloadApk(response.downloadlink);
                        }
                    }
                });
                // set negative button
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ExitActivity.exitApplication(ResetActivity.this);
                    }
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } else {
                processUserLoginResponse(response);
            }
        } else {
            processUserLoginResponse(response);
        }
    }

    /**
     * Stores the reply's modules and access profiles, then chooses the next step. Any exception in
     * it, for example a null version value or a null screen list, sends the user back to the login
     * screen.
     */
    private void processUserLoginResponse(JsonResponse user) {

        try {
            // Held until access is confirmed further down, where it is saved against the user id.
            lstAccessProfiles = user.user.access;
            Boolean isfirstlogin = SharedPrefsManager.getBooleanValue(ResetActivity.this, "isfirstlogin");
            if (user.user.modules != null && user.user.modules.size() > 0) {
                // When at least one module has menus, the whole module list is rebuilt and saved
                // and its tables are created. Otherwise the stored modules stay in place and only
                // their version details are refreshed.
                if (isMenuExistsForAnyModule(user.user.modules)) {
                    _ModuleJsonStructs = convertModules(user.user);
                    checkAndInsertTableIfNotExist(_ModuleJsonStructs);
                    LoginHandler.getInstance().saveAllowedModules(user.user.userid, _ModuleJsonStructs);
                } else {
                    // Only the first module's version details decide whether every module's
                    // details are written.
                    if(user.user.modules.get(0).getVersionDetails()!=null && user.user.modules.get(0).getVersionDetails().size()>0) {
                        for(ModuleJsonStruct moduleStruct: user.user.modules) {
                          LoginHandler.getInstance().updateVersionDetailsForModule(moduleStruct.getModuleId(), moduleStruct.getVersionDetails());
                        }
                    }
                }
            }

            // The list is reloaded from storage on both branches, so every later step works on the
            // stored modules rather than on the raw reply.
            _ModuleJsonStructs = LoginHandler.getInstance().getAllowedModules(user.user.userid);
            // No stored modules means no access; the only button quits the app, and the user
            // record is not saved.
            if (_ModuleJsonStructs.size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("You do not have any access \nPlease request access from  administrator");
                builder.setCancelable(false);
                builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ExitActivity.exitApplication(ResetActivity.this);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return;
            }

            // The user and profiles are stored only after at least one allowed module is
            // confirmed.
            LoginHandler.getInstance().saveUser(user.user);
            LoginHandler.getInstance().saveProfilesForUser(user.user.userid, lstAccessProfiles);

            // check for optional Module update and force module update
            ArrayList<AppModule> updateList = new ArrayList<>();
            // A module is queued when any of its version values is "Y" (optional) or "F" (forced);
            // the break queues it only once. For example, {a:"N", b:"F"} queues the module a
            // single time.
            for (AppModule module : _ModuleJsonStructs) {
                for (Map.Entry<String, String> entry : module.getVersionDetails().entrySet()) {
                    if(entry.getValue().equals("Y") || entry.getValue().equals("F")){
                        {
                            updateList.add(module);
                            break;
                        }
                    }
                }
            }

            // A "Y" reset flag, in any letter case, comes before the updates. After
            // `PASS_RESET_CALL` completes, `onAsyncCompleteResponse` clears the flag and runs this
            // method again.
            if (user.user.resetFlag != null && user.user.resetFlag.equalsIgnoreCase("Y")) {
                ResetPassDialog resetPassDialog = new ResetPassDialog(this);
                resetPassDialog.showResetPassDialog(true);

            } else if (updateList.size() > 0) {
                // On a later login, a due daily download replaces the prompt and fetches a full
                // reset for the queued modules only. Otherwise `DialogCreator` shows its own
                // config-reset dialog.
                if (!isfirstlogin) {
                    if(isAutoDownloadAllocationOn && checkForDailyAllocationDownload()){
                        new DownloadInitialDataAsync(ResetActivity.this, this, false, AppConstants.getParamString(AppConstants.GlobalParamEnum.FULL_RESET_CONFIG_CALL), updateList).execute();
                        return;
                    }
                    DialogCreator dialogCreator = new DialogCreator(ResetActivity.this, this, updateList);
                    dialogCreator.showConfigResetDialog(false);
                } else {
                    // On a first login, a single "F" among the queued modules makes the dialog
                    // forced, which leaves no way to continue without updating.
                    AnalyticsUtil.getInstance().trackEvent(AnalyticsUtil.EventEnum.eventFirstLogin);
                    if (checkForceUpdateRequired(updateList)) {
                        showConfigForcedUpdateDialog(updateList);
                    } else {
                        showConfigOptinalUpdateDialog(updateList);
                    }
                }
            } else {
                // With no updates pending, a due daily download still runs, this time for every
                // allowed module.
                if(isAutoDownloadAllocationOn && checkForDailyAllocationDownload()){
                    new DownloadInitialDataAsync(ResetActivity.this,this,false,AppConstants.getParamString(AppConstants.GlobalParamEnum.FULL_RESET_CONFIG_CALL), _ModuleJsonStructs).execute();
                    return;
                }
                forwardToNextActivity();
            }

        } catch (Exception e) {
            // The login screen is opened again and this one closed, so a bad reply never leaves
            // the user on a blank progress screen.
            e.printStackTrace();
            startActivity(new Intent(this, BaseLoginActivity.class));
            finish();
        }
    }


    /**
     * Returns true if any queued module has an "F" value. The break leaves only the inner loop, so
     * later modules are still scanned, but the result stays true.
     */
    private Boolean checkForceUpdateRequired(ArrayList<AppModule> updateList) {
        Boolean isforce = false;
        for (AppModule appModule : updateList) {
            for (Map.Entry<String, String> entry : appModule.getVersionDetails().entrySet()) {
                if(entry.getValue().equals("F")){
                    isforce = true;
                    break;
                }
            }
        }
        return isforce;
    }

    /**
     * Collects the screen-table name of each module and creates all dynamic tables once if any
     * name is missing. Setting the selected module is a side effect, and the last module stays
     * selected afterwards.
     */
    public boolean checkAndInsertTableIfNotExist(ArrayList<AppModule> _ModuleJsonStructs) {

        ArrayList<String> _preExistTableLists = CommonDataHandler.getInstance().getAllTableName();
        ArrayList<String> _tableList = new ArrayList<String>();
        for (int i = 0; i < _ModuleJsonStructs.size(); i++) {

            AppModule appModule = _ModuleJsonStructs.get(i);

            // the screen table name depends on the selected module
            ModuleListingFragment.setSelectedModuleID(_ModuleJsonStructs.get(i).get_moduleId());
            _tableList.add(ScreenJsonTable.getTableName());
        }
        // With no existing tables reported (null or empty), nothing is created and the result is
        // false.
        if ((_preExistTableLists != null && _preExistTableLists.size() > 0) && (_tableList.size() > 0)) {
            for (int jj=0;jj<_tableList.size();jj++) {
                if (!_preExistTableLists.contains(_tableList.get(jj))) {
                    // One call builds every dynamic table, so the loop stops at the first missing
                    // name and returns true.
                    CommonDataHandler.getInstance().createAllDynamicTable();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * OK starts an `UPDATE_CONFIG_CALL` download for the given modules. Cancel skips the update
     * and navigates on. Any exception while building the dialog is only printed.
     */
    public void showConfigOptinalUpdateDialog(final ArrayList<AppModule> lstModules) {
        try {
            DialogCreator dialogCreator = new DialogCreator(this);
            AlertDialog.Builder alertDialogBuilder = dialogCreator.getAlertDialog(R.string.update_config_data_confirmation_optional, R.string.are_you_sure_to_update_configuration_data_);
            // set positive button
            alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    new DownloadInitialDataAsync(ResetActivity.this, ResetActivity.this, false, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE_CONFIG_CALL), lstModules).execute();
                }
            });
            // set negative button
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    forwardToNextActivity();
                }
            });

            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the optional dialog except that Cancel quits the application, so the user either
     * updates or leaves.
     */
    public void showConfigForcedUpdateDialog(final ArrayList<AppModule> lstModules) {
        try {
            DialogCreator dialogCreator = new DialogCreator(this);
            AlertDialog.Builder alertDialogBuilder = dialogCreator.getAlertDialog(R.string.update_config_data_confirmation_forced, R.string.are_you_sure_to_update_configuration_data_);
            // set positive button
            alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    new DownloadInitialDataAsync(ResetActivity.this, ResetActivity.this, false, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE_CONFIG_CALL), lstModules).execute();
                }
            });
            // set negative button
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    ExitActivity.exitApplication(ResetActivity.this);
                }
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens `FailedStatusActivity` only when a module's reset status is "Fail" (in any case) and
     * auto-download is off; otherwise it opens `MobilActivity`. Both choices finish this screen.
     */
    private void forwardToNextActivity() {
        String username = SharedPrefsManager.getMemoryStringValue("server_user_name");
       // The username is read with `getMemoryStringValue`, so the status lookup uses whatever
       // value is held there at this moment.
       statusMap =  LoginHandler.getInstance().getStatusOfDataReset(username);
       Boolean isSuccess = false;
       if(statusMap!=null){
           for(Map.Entry<String,String> status: statusMap.entrySet()){
               String moduleName = status.getKey();
               // Despite its name, `isSuccess` records whether any failure was found. A null map
               // leaves it false.
               if(status.getValue().equalsIgnoreCase("Fail")){
                   isSuccess = true;
               }
           }
       }

        if(isSuccess && !isAutoDownloadAllocationOn){
            startActivity(new Intent(ResetActivity.this, FailedStatusActivity.class));
            finish();
        } else {
            startActivity(new Intent(ResetActivity.this, MobilActivity.class));
            finish();
        }

    }

    /**
     * Turns each non-null module of the reply into an `AppModule` with its menus and sub-menus.
     * `index` counts only the modules kept, so palette positions skip the null entries.
     */
    private ArrayList<AppModule> convertModules(User response) {
        ArrayList<AppModule> lstModules = new ArrayList<>();
        int index = 0;
        for (ModuleJsonStruct moduleJsonStruct : response.modules) {
            if (moduleJsonStruct == null) continue;

            // The icon text is looked up as a string resource name; a missing or unknown name
            // falls back to the caret icon.
            int iconId = getResourceId(moduleJsonStruct.getIcon());
            if(iconId == 0) iconId = R.string.fa_caret_right;
            AppModule appModule = new AppModule(
                            moduleJsonStruct.getModuleId(),
                            moduleJsonStruct.getModuleName(),
                            null,
                            RefData._moduleTextColors.get(0),
                            RefData._moduleTextColors.get(1),
                            RefData._moduleTextColors.get(2),
                            iconId
            );
            // Server colours are used only when `Color.parseColor` accepts them. Otherwise the
            // palette entry at this position is used, and past the end of the palette
            // `colorPrimaryDark`. For example, the sixth kept module with a four-entry palette
            // gets `colorPrimaryDark`.
            if (isValidColor(moduleJsonStruct.getStartColor())) {
                appModule.set_topColor(moduleJsonStruct.getStartColor());
            } else {
                if (index < RefData._moduleTopColors.size())
                    appModule.set_topColor(RefData._moduleTopColors.get(index));
                else appModule.set_topColor(ResetActivity.this.getString(R.color.colorPrimaryDark));

            }

            if (isValidColor(moduleJsonStruct.getEndColor())) {
                appModule.set_bottomColor(moduleJsonStruct.getEndColor());
            } else {
                if (index < RefData._moduleBottomColors.size())
                    appModule.set_bottomColor(RefData._moduleBottomColors.get(index));
                else
                    appModule.set_bottomColor(ResetActivity.this.getString(R.color.colorPrimaryDark));
            }
            appModule.setVersionDetails(moduleJsonStruct.getVersionDetails());
            appModule.setModuleVersion(moduleJsonStruct.getModuleVersion());
            // `index` always equals the list size here, so this inserts at the end.
            lstModules.add(index, appModule);

            ArrayList<AppModuleMenu> appModuleMenus = new ArrayList<>();
            int subIndex = 0;
            // A null menu list is treated as empty, so that module ends up with no menus.
            for (ModuleMenuJsonStruct moduleMenuJsonStruct : moduleJsonStruct.get_menus() != null ? moduleJsonStruct.get_menus() : new ArrayList<ModuleMenuJsonStruct>()) {
                if (moduleMenuJsonStruct == null) continue;

                iconId = getResourceId(moduleMenuJsonStruct.getIcon());
                if(iconId == 0) iconId = R.string.fa_caret_right;

                ArrayList<AppModuleSubMenu> appModuleSubMenus = new ArrayList<>();
                AppModuleMenu appModuleMenu =
                                new AppModuleMenu(
                                                moduleMenuJsonStruct.get_menu(),
                                                moduleMenuJsonStruct.getTemplate(),
                                                moduleMenuJsonStruct.get_menuName(),
                                                moduleMenuJsonStruct.get_menuType(),
                                                appModuleSubMenus,
                                                RefData._moduleTextColors.get(0),
                                                RefData._moduleTextColors.get(1),
                                                RefData._moduleTextColors.get(2),
                                                iconId,null
                                );
                if (isValidColor(moduleMenuJsonStruct.getStartColor())) {
                    appModuleMenu.set_topColor(moduleMenuJsonStruct.getStartColor());
                } else {
                    // `subIndex` starts at 0 for each module, so menu colours restart from the
                    // beginning of the palette for every module.
                    if (subIndex < RefData._moduleTopColors.size())
                        appModuleMenu.set_topColor(RefData._moduleTopColors.get(subIndex));
                    else
                        appModuleMenu.set_topColor(ResetActivity.this.getString(R.color.colorPrimaryDark));
                }

                if (isValidColor(moduleMenuJsonStruct.getEndColor())) {
                    appModuleMenu.set_bottomColor(moduleMenuJsonStruct.getEndColor());
                } else {
                    if (subIndex < RefData._moduleBottomColors.size())
                        appModuleMenu.set_bottomColor(RefData._moduleBottomColors.get(subIndex));
                    else
                        appModuleMenu.set_bottomColor(ResetActivity.this.getString(R.color.colorPrimaryDark));
                }

                appModuleMenus.add(subIndex, appModuleMenu);

                // Each non-null screen becomes a sub-menu whose id and label are both the screen
                // string.
                for (String screen : moduleMenuJsonStruct.get_screens()) {
                    if (screen == null) continue;
                    // The sub-menu icon comes from the parent menu's icon name, with a pencil icon
                    // in place of the caret when that name does not resolve.
                    iconId = getResourceId(moduleMenuJsonStruct.getIcon());
                    if(iconId == 0) iconId = R.string.fa_pencil;
                    appModuleSubMenus.add(
                                    new AppModuleSubMenu(
                                                    screen,
                                                    screen,
                                                    getString(R.color.white),
                                                    getString(R.color.colorPrimaryDark),
                                                    getString(R.color.colorPrimaryDark),
                                                    iconId,null
                                    )
                    );
                }

                subIndex++;
            }
            lstModules.get(index).set_menus(appModuleMenus);
            index++;
        }
        return lstModules;
    }


    /**
     * `Color.parseColor` throws `IllegalArgumentException` for text it cannot read; that exception
     * and a null input both give false.
     */
    private static boolean isValidColor(String colorCode) {
        try {
            if (colorCode != null) {
                Color.parseColor(colorCode);
                return true;
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * Returns true at the first module that has a non-empty menu list. Null modules are skipped.
     */
    private Boolean isMenuExistsForAnyModule(ArrayList<ModuleJsonStruct> modules) {

        Boolean isExists = false;
        try {
            for (ModuleJsonStruct moduleJsonStruct : modules) {
                if (moduleJsonStruct != null && moduleJsonStruct.get_menus() != null && moduleJsonStruct.get_menus().size() > 0) {
                    isExists = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExists;
    }

    /**
     * Opens the link with `ACTION_VIEW`, so another installed app performs the download. This
     * screen is closed so the login does not continue behind it. If no app can open the link, the
     * error is printed and the screen stays open.
     */
    private void DownloadApk(String apkurl) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkurl));
            startActivity(browserIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a null or empty name without a lookup. `getIdentifier` also returns 0 when no
     * string resource has that name, and callers treat 0 as "use the default icon".
     */
    private int getResourceId(String label) {
        int id = 0;
        if (label == null || label.length() <= 0) return id;
        return this.getResources().getIdentifier(label, "string", getPackageName());

    }

    /**
     * The cache is cleared after any download task completes and before navigating on; a changed
     * password goes on to the module updates instead.
     */
    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String responseType) {
        // The superclass handles the response first; password-reset replies are then routed back
        // into processing, and every other type navigates on.
        super.onAsyncCompleteResponse(response, responseType);
        if (responseType.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.PASS_RESET_CALL))) {
            // The password the server asked for is changed (and kept for offline login): this
            // login's module updates follow.
            resp.user.resetFlag = "N";
            resp.user.serverpassword = server_passwd;
            processUserLoginResponse(resp);
            return;
        }
        CacheManager.clearCache();
        forwardToNextActivity();
    }

    /**
     * Returns true at the first module that has a stored "SUCCESS" allocation time earlier than
     * now. Modules with no stored time are skipped.
     */
    private boolean checkForDailyAllocationDownload() {
        try {
            for (int i = 0; i < _ModuleJsonStructs.size(); i++) {
                String time  = CommonUtils.getAllocationTimeByStatus(_ModuleJsonStructs.get(i).get_moduleId(), "SUCCESS");
                if(time!= null && !"".equalsIgnoreCase(time) && time.length() > 0) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    Calendar calendar = Calendar.getInstance();
                    // The stored text is read as milliseconds since the epoch. Formatting and
                    // reparsing it with a millisecond pattern gives back the same instant, so the
                    // comparison is against that time; for example, a stored "1000" is earlier
                    // than now and returns true.
                    calendar.setTimeInMillis(Long.valueOf(time));
                    time = df.format(calendar.getTime());
                    Date savedDate = df.parse(time);
                    Date currentDate = new Date();
                    if (currentDate.after(savedDate)) {
                        return true;
                    }
                }
            }
        }catch(Exception e) {
            // A value that is not a number throws here, and the method then returns false without
            // checking the remaining modules.
            e.printStackTrace();
        }
        return false;
    }
}

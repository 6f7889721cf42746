package com.evveza.corelib.Factory;
import android.database.Cursor;
import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.db.tables.DocumentFamilyTable;
import com.evveza.corelib.db.tables.DocumentNameTable;
import com.evveza.corelib.db.tables.DocumentTable;
import com.evveza.corelib.db.tables.ScreenJsonTable;
import com.evveza.corelib.model.Documents.DocumentFamily;
import com.evveza.corelib.model.Documents.DocumentName;
import com.evveza.corelib.model.Documents.DocumentSet;
import com.evveza.corelib.model.Documents.Documents;
import com.evveza.corelib.model.Documents.ImageDetails;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.widget.AppModule;
import com.evveza.corelib.widget.AppModuleMenu;
import com.evveza.corelib.widget.AppModuleSubMenu;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Reads module, menu and document setup from the encrypted local database. Every module, menu and
 * submenu it returns must also appear in BaseLoginActivity.lstAccessProfiles.
 */
class OfflineDatabase extends SQLiteOpenHelper implements Connector {

    @Override
    public ArrayList<AppModule> getAllowedModules(String userId) {
        ArrayList<AppModule> appModuleList = new ArrayList<AppModule>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("_id, ");
        query.append("ModuleId, ");
        query.append("ModuleName, ");
        query.append("TextColor, ");
        query.append("TopColor, ");
        query.append("BottomColor, ");
        query.append("ImageId, ");
        query.append("listconfigversion, ");
        query.append("screenconfigversion ");
        query.append("FROM ");
        query.append("AllowedModules ");

        Cursor cursor = db.rawQuery(query.toString(), null);

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // ImageId has no fallback here. A null or non-numeric value throws
                // NumberFormatException out of this method, while menus and submenus fall back to
                // an icon instead.
                AppModule appModule = new AppModule(
                        cursor.getString(cursor.getColumnIndex("ModuleId")),
                        cursor.getString(cursor.getColumnIndex("ModuleName")),
                        getAllowedMenues(userId, cursor.getString(cursor.getColumnIndex("ModuleId"))),
                        cursor.getString(cursor.getColumnIndex("TextColor")),
                        cursor.getString(cursor.getColumnIndex("TopColor")),
                        cursor.getString(cursor.getColumnIndex("BottomColor")),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("ImageId"))));

                String module_list_version = cursor.getString(cursor.getColumnIndex("listconfigversion"));
                String module_screen_version = cursor.getString(cursor.getColumnIndex("screenconfigversion"));

                // Callers read the list and screen config versions under the keys "LIST" and
                // "SCREEN".
                HashMap<String, String> version_details = new HashMap<>();
                version_details.put("LIST", module_list_version);
                version_details.put("SCREEN", module_screen_version);

                appModule.setVersionDetails(version_details);

                // A module is kept only if its ModuleId is an access profile. Its menus were
                // already loaded above, so the menu and submenu queries run even for modules that
                // end up dropped.
                if (BaseLoginActivity.lstAccessProfiles.contains(appModule.get_moduleId())) {
                    appModuleList.add(appModule);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return appModuleList;
    }

    private ArrayList<AppModuleMenu> getAllowedMenues(String userId, String moduleId) {
        ArrayList<AppModuleMenu> appModuleMenuList = new ArrayList<AppModuleMenu>();
        SQLiteDatabase db = getEncryptedReadableDatabase();

        // The LEFT OUTER JOIN keeps every menu of the module, favourite or not. The empty
        // submenu_type limits the match to favourites set on the menu itself rather than on one of
        // its submenus.
        String query = "SELECT A._id, "
                + "A.MenuId, "
                + "A.MenuName, "
                + "A.MenuType, "
                + "A.ItemId, "
                + "A.TextColor, "
                + "A.TopColor, "
                + "A.BottomColor, "
                + "A.ImageId, "
                + "B.menu_id As FavouriteMenuId "
                + "FROM AllowedMenues As A "
                + " LEFT OUTER JOIN FavouritesTable As B "
                + " ON B.UserId = ? "
                + " AND B.module_id = A.ModuleId "
                + " AND B.menu_id = A.MenuId "
                + " AND B.submenu_type = '' "
                + " WHERE ModuleId = ? ";

        // Bind order follows the placeholders: user first, then module. String.valueOf turns a
        // null userId into the text "null".
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(userId), moduleId });

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int menuImageId = 0;
                try {
                    menuImageId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ImageId")));
                } catch (NumberFormatException e) {
                    // Integer.parseInt also throws NumberFormatException on null, so a missing
                    // ImageId gets the caret icon too.
                    menuImageId = R.string.fa_caret_right;
                }
                // The empty default stays only if the read below throws. A menu with no favourite
                // row can come back as null instead.
                String menu_fav_id = "";
                try {
                    menu_fav_id = cursor.getString(cursor.getColumnIndex("FavouriteMenuId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String menuId = cursor.getString(cursor.getColumnIndex("MenuId"));
                String menuType = cursor.getString(cursor.getColumnIndex("MenuType"));
                String menuItemId = cursor.getString(cursor.getColumnIndex("ItemId"));
                // Submenus are loaded before the visibility check because a GROUP menu's
                // visibility depends on them.
                ArrayList<AppModuleSubMenu> subMenuList = getAllowedSubMenus(userId,
                        menuType, moduleId, cursor.getString(cursor.getColumnIndex("MenuId")));

                AppModuleMenu appModuleMenu = new AppModuleMenu(
                        menuId,
                        menuItemId,
                        cursor.getString(cursor.getColumnIndex("MenuName")),
                        menuType,
                        subMenuList,
                        cursor.getString(cursor.getColumnIndex("TextColor")),
                        cursor.getString(cursor.getColumnIndex("TopColor")),
                        cursor.getString(cursor.getColumnIndex("BottomColor")),
                        menuImageId,
                        menu_fav_id);

                // MenuType must not be null. A GROUP menu is not checked against the access
                // profiles itself; it shows only if at least one of its submenus survived
                // filtering. Any other menu shows only if its ItemId is an access profile.
                if (menuType.equals("GROUP")) {
                    if(subMenuList.size() > 0) {
                        appModuleMenuList.add(appModuleMenu);
                    }
                } else {
                    if (BaseLoginActivity.lstAccessProfiles.contains(menuItemId)) {
                        appModuleMenuList.add(appModuleMenu);
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return appModuleMenuList;
    }

    private ArrayList<AppModuleSubMenu> getAllowedSubMenus(String userId, String menuType,
                                                           String moduleId, String menuId) {
        ArrayList<AppModuleSubMenu> appSubModuleMenuList = new ArrayList<AppModuleSubMenu>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("A._id, ");
        query.append("A.SubMenuId, ");
        query.append("A.SubMenuName, ");
        query.append("A.TextColor, ");
        query.append("A.TopColor, ");
        query.append("A.BottomColor, ");
        query.append("A.ImageId, ");
        query.append("B.menu_id As FavouriteMenuId ");
        query.append("FROM ");
        query.append("AllowedSubMenu As A ");
        query.append(" LEFT OUTER JOIN FavouritesTable As B ");
        query.append(" ON B.UserId = ? ");
        query.append(" AND B.module_id = A.ModuleId ");
        query.append(" AND B.menu_id = A.MenuId ");
        // A submenu favourite is recognised by its SubMenuId being stored in submenu_type.
        query.append(" AND B.submenu_type = A.SubMenuId ");
        query.append(" WHERE ");
        query.append("ModuleId = ? ");
        query.append(" AND MenuId = ? ");

        Cursor cursor = null;
        try {
            // Bind order is user, module, then menu, matching the three placeholders.
            cursor = db.rawQuery(query.toString(), new String[] {
                    String.valueOf(userId), moduleId, menuId
            });

            if(cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int subMenuImageId = 0;
                    try {
                        subMenuImageId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("ImageId")));
                    } catch (NumberFormatException e) {
                        // A null or non-numeric ImageId falls back to the pencil icon.
                        subMenuImageId = R.string.fa_pencil;
                    }

                    String submenu_fav_id = "";
                    try {
                        submenu_fav_id = cursor.getString(cursor.getColumnIndex("FavouriteMenuId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppModuleSubMenu appModuleMenu = new AppModuleSubMenu(
                            cursor.getString(cursor.getColumnIndex("SubMenuId")),
                            cursor.getString(cursor.getColumnIndex("SubMenuName")),
                            cursor.getString(cursor.getColumnIndex("TextColor")),
                            cursor.getString(cursor.getColumnIndex("TopColor")),
                            cursor.getString(cursor.getColumnIndex("BottomColor")),
                            subMenuImageId,
                            submenu_fav_id);
                    if (BaseLoginActivity.lstAccessProfiles.contains(appModuleMenu.get_subMenuId())) {
                        // Submenus of a LIST menu are never returned, so for that type this method
                        // always yields an empty list.
                        if (!menuType.equals("LIST")) {
                            appSubModuleMenuList.add(appModuleMenu);
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return appSubModuleMenuList;
    }

    /**
     * Returns SubMenuName values with no access-profile filtering. Unlike the other queries, this
     * one filters on AllowedSubMenu's own UserId column.
     */
    private ArrayList<String> getAllowedScreens(String userId, String moduleId, String menuId) {
        ArrayList<String> screenIdList = new ArrayList<String>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT ");
        query.append("SubMenuName ");
        query.append("FROM ");
        query.append("AllowedSubMenu ");
        query.append(" WHERE ");
        query.append("UserId = ?");
        query.append(" AND ModuleId = ? ");
        query.append(" AND MenuId = ? ");

        Cursor cursor = db.rawQuery(query.toString(), new String[] {
                userId, moduleId, menuId
        });

        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                screenIdList.add(cursor.getString(cursor.getColumnIndex("SubMenuName")));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return screenIdList;
    }



    public String getScreenName(String userId, String screenId) {

        String screenName = "";

        SQLiteDatabase db = getEncryptedReadableDatabase();
        // Each user has its own screen table, named by prefixing the userId. For example, userId
        // "42" with a table name "Screen" gives "42Screen". A table name cannot be a bind
        // parameter, so userId goes into the SQL text directly.
        String tableName = userId + ScreenJsonTable.getTableName() + " ";
        String query = "SELECT screen_name " +
                "FROM " + tableName + " " +
                "WHERE screen_id = ? ";

        Cursor cursor = db.rawQuery(query, new String[] { screenId });
        if (cursor != null) {
            cursor.moveToFirst();

            // If several rows share the screen_id, the last one read wins. With no match the
            // result stays "".
            while (!cursor.isAfterLast()) {
                screenName = cursor.getString(cursor.getColumnIndex("screen_name"));
                cursor.moveToNext();
            }
            cursor.close();
        }


        return screenName;
    }

    /**
     * Returns tab and subtab ids and sequences for one stored document. Later rows overwrite
     * earlier ones, and the map is empty when nothing matches.
     */
    public HashMap<String, String> getDocumentProperties(String uid, String docid) {
        HashMap<String, String> properties = new HashMap<>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        Cursor c = db.query(DocumentTable.getTableName(), null,
                "uid=? AND documentd_id=?", new String[]{uid, docid}, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                try {
                    properties.put("tab_id", c.getString(c.getColumnIndex("tab_id")));
                    properties.put("subtab_id", c.getString(c.getColumnIndex("subtab_id")));
                    properties.put("tab_seq", c.getString(c.getColumnIndex("tab_seq")));
                    properties.put("subtab_seq", c.getString(c.getColumnIndex("subtab_seq")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }

        }
        if (c != null)
            c.close();
        return properties;
    }

    @Override
    public ArrayList<HashMap<String, String>> getDocumentNames(String familyId, String docType) {
        ArrayList<HashMap<String, String>> documentNameList;
        documentNameList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = getEncryptedReadableDatabase();
        Cursor c = db.query(DocumentNameTable.getTableName(), null,
                "family_id=? AND doc_type=? "  ,
                new String[]{familyId, docType}, null, null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("_id", c.getString(c.getColumnIndex("_id")));
                    hashMap.put("display_name", c.getString(c.getColumnIndex("display_name")));
                    hashMap.put("doc_type", c.getString(c.getColumnIndex("doc_type")));
                    documentNameList.add(hashMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return documentNameList;
    }

    @Override
    public String getDocumentName(String document_id) {
        String documentName = "";
        SQLiteDatabase db = getEncryptedReadableDatabase();
        Cursor c = db.query(DocumentNameTable.getTableName(), null,
                "_id=? ",
                new String[]{document_id}, null, null, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                try {
                    documentName = c.getString(c.getColumnIndex("display_name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return documentName;
    }

    /**
     * Builds a single DocumentSet for uid holding every family, filtered by applicant category and
     * dependency. Stored documents are then merged in by uid, family, document id and serial
     * number.
     */
    @Override
    public Documents getDocuments(String uid, String loanType, String portfolio, String product, String subProduct, String scheme, String applicantCategory, String tab_id, String subtab_id, String tab_seq, String subtab_seq) {
        Documents documents = new Documents();
        DocumentSet set = new DocumentSet();
        set.set_uid(uid);
        set.set_loanType(loanType);
        // Null selections become "" so the dependency check below can call isEmpty() on them. An
        // empty selection means that level does not filter anything.
        if (portfolio == null) {
            portfolio = "";
        }
        if (product == null) {
            product = "";
        }
        if (subProduct == null) {
            subProduct = "";
        }
        if (scheme == null) {
            scheme = "";
        }
        SQLiteDatabase db = getEncryptedReadableDatabase();
        Cursor c = db.query(DocumentFamilyTable.getTableName(), new String[]{"_id", "description", "mandatory_count"}, null,
                null, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Cursor c1 = null;
                try {
                    DocumentFamily df = new DocumentFamily();
                    df.setId(c.getString(c.getColumnIndex("_id")));
                    df.setDescription(c.getString(c.getColumnIndex("description")));
                    df.setMandatoryCount(c.getInt(c.getColumnIndex("mandatory_count")));
                    // Only names whose doc_type equals applicantCategory are loaded for each
                    // family.
                    c1 = getEncryptedReadableDatabase().query(DocumentNameTable.getTableName(),
                            new String[]{"_id", "display_name", "doc_type", "applicant_category", "_required", "document_level", "depends_on"},
                            "family_id=?  and doc_type =? ",
                            new String[]{df.getId(), applicantCategory}, null, null, null);

                    if (c1 != null && c1.getCount() > 0) {
                        c1.moveToFirst();
                        while (!c1.isAfterLast()) {
                            try {
                                DocumentName dn = new DocumentName();
                                dn.setDocumentId(c1.getString(c1.getColumnIndex("_id")));
                                dn.setDisplayName(c1.getString(c1.getColumnIndex("display_name")));
                                dn.setDocType(c1.getString(c1.getColumnIndex("doc_type")));
                                dn.setApplicantCategory(c1.getString(c1.getColumnIndex("applicant_category")));
                                dn.setRequired(c1.getString(c1.getColumnIndex("_required")));
                                dn.setDocumentLevel(c1.getString(c1.getColumnIndex("document_level")));
                                dn.setDependsOn(c1.getString(c1.getColumnIndex("depends_on")));

                                String documentLevel = dn.getDocumentLevel();
                                String dependsOn = dn.getDependsOn();

                                // A document with a known level is added only if its depends_on list holds the value of that level
                                try {

                                    boolean enableDefaultAddition = false;

                                    if(dependsOn != null) {
                                        // Entries are split on commas and are not trimmed. For
                                        // example, "HL, LAP" yields " LAP", which does not match
                                        // "LAP".
                                        String[] dependsOnArray = dependsOn.split(",");
                                        List<String> dependsOnList = Arrays.asList(dependsOnArray);
                                        // The size is 0 only when depends_on consists of commas
                                        // alone. In that case the document is added.
                                        if(dependsOnList.size() > 0) {
                                            String master = "";
                                            if(documentLevel != null && !documentLevel.isEmpty())  {
                                                switch (documentLevel.toLowerCase()) {
                                                    case "portfolio": {
                                                        master = portfolio;
                                                        break;
                                                    }
                                                    case "product": {
                                                        master = product;
                                                        break;
                                                    }
                                                    case "subproduct": {
                                                        master = subProduct;
                                                        break;
                                                    }
                                                    case "scheme": {
                                                        master = scheme;
                                                        break;
                                                    }
                                                }
                                            }
                                            // The document is added when the selected value for
                                            // its level matches any depends_on entry, ignoring
                                            // case. For example, with depends_on "HL,LAP", level
                                            // "product" and product "lap", it is added; with
                                            // product "PL", it is skipped. An unknown level or an
                                            // empty selection leaves master empty, and the
                                            // document is added anyway.
                                            if(!master.isEmpty()) {
                                                for (String s : dependsOnList) {
                                                    if (s.equalsIgnoreCase(master)) {
                                                        enableDefaultAddition = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            else {
                                                enableDefaultAddition = true;
                                            }
                                        } else {
                                            enableDefaultAddition = true;
                                        }
                                    } else {
                                        enableDefaultAddition = true;
                                    }
                                    if(enableDefaultAddition) {
                                        df.addDocumentName(dn);
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            c1.moveToNext();
                        }

                    }
                    if (c1 != null) {
                        c1.close();
                    }
                    // A family is added even when none of its names passed the filters.
                    set.addDocumentFamily(df);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }

        }
        if (c != null) {
            c.close();
        }
        // The base set is added before merging, so stored documents with the same uid land in it.
        documents.addDocumentSet(set);

        List<Document> docList = getAllDocuments(uid, tab_id, subtab_id, tab_seq, subtab_seq);
        for (Document d : docList) {
            DocumentSet ds = null;
            for (DocumentSet tds : documents.getDocumentSet()) {
                // Sets are matched by uid ignoring case. A document for any other uid gets a new
                // set of its own.
                if (tds.get_uid().equalsIgnoreCase(d.getUid())) {
                    ds = tds;
                    break;
                }
            }
            if (ds == null) {
                ds = new DocumentSet();
                ds.set_uid(d.getUid());
                documents.addDocumentSet(ds);
            }
            DocumentFamily df = null;
            for (DocumentFamily tdf : ds.getDocumentFamilies()) {
                // The document's doc type is matched against family ids. An unknown type gets a
                // new family with only an id.
                if (tdf.getId().equalsIgnoreCase(d.getDocType())) {
                    df = tdf;
                    break;
                }
            }
            if (df == null) {
                df = new DocumentFamily();
                df.setId(d.getDocType());
                ds.addDocumentFamily(df);
            }
            DocumentName dn = null;
            for (DocumentName tdn : df.get_documentNameDetails()) {
                if (tdn.getDocumentId().equalsIgnoreCase(d.getDocId())) {
                    dn = tdn;
                    break;
                }
            }
            if (dn == null) {
                dn = new DocumentName();
                dn.setDocumentId(d.getDocId());
                df.addDocumentName(dn);
            }
            ImageDetails id = null;
            for (ImageDetails ti : dn.getImageDetails()) {
                // A repeated serial number supplies the full bytes and tag to the entry already
                // made. The first occurrence creates the entry with only the thumbnail, tag,
                // serial number and extension.
                if (ti.getSrlNo() == d.getSrlno()) {
                    id = ti;
                    id.operateonDocBytes(d.getDocBytes());
                    id.setTag(d.getTag());
                    break;
                }
            }
            if (id == null) {
                id = new ImageDetails();
                id.operateonDocThumbnailBytes(d.getDoc_thumbnail());
                id.setTag(d.getTag());
                id.setSrlNo(d.getSrlno());
                id.setExtn(d.getDocextension());
                dn.addImageDetails(id);
            }
        }
        return documents;
    }
}

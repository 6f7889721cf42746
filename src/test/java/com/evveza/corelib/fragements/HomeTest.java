/*
 * Signs in with permissions granted and checks the main menu, its foldable groups and stars, and
 * the module home grid, where starred menus and sub-menus appear as tiles. menu and tapTile find a
 * row or tile by exact label text among the grid's laid-out children and throw an AssertionError
 * when none matches. moduleHome switches screens through the options item and asserts that the
 * module listing is shown. A starred entry is checked as a tile only after moduleHome. Favourites
 * are then checked across a second sign-in of the same user and a sign-in of a different user.
 */
package com.evveza.corelib.fragements;

import static com.evveza.corelib.AppDriver.shownFragment;
import static com.evveza.corelib.fragements.WorkListScreen.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screens, the module grid with its favourite tiles and the main menu with its groups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class HomeTest extends WithStubServer {
    static FragmentActivity signIn(String user, String password) {
        // Permissions are granted before every sign-in, because the favourites test signs in
        // several times within one test.
        AppDriver.grantPermissions();
        return (FragmentActivity) new AppDriver(server).signIn(user, password);
    }

    /** The main menu's row whose label is the given one. */
    static View menu(FragmentActivity home, String label) {
        GridView menus = (GridView) home.findViewById(R.id.gv_main_menu);
        // Only laid-out children of the grid are searched, so a row scrolled out of view is
        // reported as missing.
        for (int i = 0; i < menus.getChildCount(); i++) {
            if (label.equals(((TextView) menus.getChildAt(i).findViewById(R.id.grid_text)).getText().toString())) {
                return menus.getChildAt(i);
            }
        }
        throw new AssertionError("no menu " + label);
    }

    /** Labels of the module grid's tiles, each with its kind. */
    static List<String> tiles(FragmentActivity home) {
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        List<String> tiles = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each entry is the tile view's tag followed by its label, for example "Module:
            // Collections"; the tag is what tells a module tile from a favourite one.
            tiles.add(grid.getChildAt(i).getTag() + ": " + ((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText());
        }
        return tiles;
    }

    static void tapTile(FragmentActivity home, String label) {
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText().toString())) {
                // The click goes to the tile's header view, not to the tile itself.
                grid.getChildAt(i).findViewById(R.id.rl_module_header).performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    static void moduleHome(FragmentActivity home) {
        // The action is fired through the shadow activity's options menu; after idling, the check
        // fails the test if any other fragment is shown.
        shadowOf(home).clickMenuItem(R.id.action_module_home);
        AppDriver.idle();
        assertTrue(shownFragment(home) instanceof ModuleListingFragment);
    }

    static String star(View view, int id) {
        // Star views are text views whose text is a glyph string: fa_star when starred and
        // fa_star_borderd when not.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainMenuShowsItsGroupsAndAStarredMenuBecomesAHomeTileThatOpensIt() {
        FragmentActivity home = signIn("FIELD1", "Field@2026");
        assertTrue(shownFragment(home) instanceof MainMenuFragment);
        assertEquals("Collections", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        View myCases = menu(home, "My Cases");
        // My Cases counts 4 cases here; the sub-menu opened below adds one, so its tile later
        // shows 5.
        assertEquals("4", ((TextView) myCases.findViewById(R.id.tv_count_worklist_nonstarred)).getText().toString());
        View newVisit = menu(home, "New Visit");
        GridView subMenus = (GridView) newVisit.findViewById(R.id.module_submenu_starred_gridview);
        assertEquals("Collection case", ((TextView) subMenus.getChildAt(0).findViewById(R.id.tv_submenu)).getText().toString());
        menu(home, "EMI Calculator");
        AppDriver.screenshot(home, "home-main-menu");

        // a group's header folds its sub-menus away and back
        View groupHeader = newVisit.findViewById(R.id.rl_module_submenu_header);
        // Each click on the group header switches the parent of the sub-menu grid between GONE and
        // VISIBLE.
        groupHeader.performClick();
        assertEquals(View.GONE, ((View) subMenus.getParent()).getVisibility());
        groupHeader.performClick();
        assertEquals(View.VISIBLE, ((View) subMenus.getParent()).getVisibility());

        // a sub-menu starts a new case of its screen; back leads to the main menu again
        subMenus.getChildAt(0).findViewById(R.id.ll_submenu_layout).performClick();
        AppDriver.idle();
        assertTrue(shownFragment(home) instanceof ScreenFragment);
        assertEquals("Collection case", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(shownFragment(home) instanceof MainMenuFragment);
        myCases = menu(home, "My Cases");

        // Starring My Cases turns its glyph to fa_star and adds it as the second tile, after the
        // module's own tile.
        myCases.findViewById(R.id.mainMenuStar).performClick();
        assertEquals(home.getString(R.string.fa_star), star(myCases, R.id.mainMenuStar));
        moduleHome(home);
        assertEquals(Arrays.asList("Module: Collections", "Favourite Menu: My Cases"), tiles(home));
        View tile = ((GridView) home.findViewById(R.id.gridview)).getChildAt(1);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.moduleListStar).getVisibility());
        // the case the sub-menu started above is on the list now
        assertEquals("5", ((TextView) tile.findViewById(R.id.module_tv_count_worklist_nonstarred)).getText().toString());
        AppDriver.screenshot(home, "home-modules");

        // The favourite tile opens the case list titled My Cases, with 5 items in the recycler's
        // adapter.
        tapTile(home, "My Cases");
        assertTrue(shownFragment(home) instanceof ListingFragement);
        assertEquals("My Cases", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        assertEquals(5, ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void favouritesAreTheUsersOwnAndStayUntilUnstarred() {
        FragmentActivity home = signIn("FIELD1", "Field@2026");
        // Both a sub-menu and a menu are starred; the expected tiles list the sub-menu before the
        // menu.
        View subMenu = ((GridView) menu(home, "New Visit").findViewById(R.id.module_submenu_starred_gridview)).getChildAt(0);
        subMenu.findViewById(R.id.star).performClick();
        menu(home, "My Cases").findViewById(R.id.mainMenuStar).performClick();
        moduleHome(home);
        assertEquals(Arrays.asList("Module: Collections", "Favourite SubMenu: Collection case", "Favourite Menu: My Cases"), tiles(home));

        // a starred sub-menu's tile starts a new case of its screen
        tapTile(home, "Collection case");
        assertTrue(shownFragment(home) instanceof ScreenFragment);
        // The started screen's type id argument, under the key AppConstants builds for
        // SCREEN_TYPE_ID, must be COLL_CASE.
        assertEquals("COLL_CASE", ((ScreenFragment) shownFragment(home)).getArguments()
                .getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID)));

        // kept across sign-ins; unstarring takes the tile away
        home = signIn("FIELD1", "Field@2026");
        assertEquals(home.getString(R.string.fa_star), star(menu(home, "My Cases"), R.id.mainMenuStar));
        menu(home, "My Cases").findViewById(R.id.mainMenuStar).performClick();
        assertEquals(home.getString(R.string.fa_star_borderd), star(menu(home, "My Cases"), R.id.mainMenuStar));
        moduleHome(home);
        assertEquals(Arrays.asList("Module: Collections", "Favourite SubMenu: Collection case"), tiles(home));

        // another user of the device has none of them
        home = signIn("SUPER1", "Super@2026");
        assertEquals(home.getString(R.string.fa_star_borderd), star(menu(home, "My Cases"), R.id.mainMenuStar));
        moduleHome(home);
        assertEquals(Arrays.asList("Module: Collections"), tiles(home));
    }
}

package com.evveza.corelib.utilityclasses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.pojoclasses.ListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The conditions of the screen configuration, over the values of a case the app downloaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptEvaluatorTest extends WithStubServer {
    /** Signs in (which downloads the cases) and returns the evaluator of case LN1001. */
    static ScriptEvaluator caseLN1001() {
        AppDriver.grantPermissions();
        new AppDriver(server).signIn("FIELD1", "Field@2026");
        for (ListData card : ListConfigHandler.getInstance().getListData("COLL_LIST")) {
            if ("LN1001".equals(card.getApplicationid())) {
                return new ScriptEvaluator(card.getUid());
            }
        }
        throw new AssertionError("LN1001 not downloaded");
    }

    static final String DPD = "$F{COLL_CASE.CUST.LOAN.DPD}";      // 45
    static final String NAME = "$F{COLL_CASE.CUST.PROFILE.CUSTNAME}"; // RAVI KUMAR

    @Test
    public void fieldReferencesAndOperators() {
        ScriptEvaluator e = caseLN1001();
        // numbers compare as numbers, other values as text
        assertTrue(e.isExpressionResolved(DPD + ">30 && " + DPD + "<=45", "-1", "-1"));
        assertFalse(e.isExpressionResolved(DPD + ">=46", "-1", "-1"));
        assertTrue(e.isExpressionResolved(DPD + "=='45.0'", "-1", "-1"));
        assertTrue(e.isExpressionResolved("'abc'<'abd' && '10'<'9x'", "-1", "-1"));
        assertTrue(e.isExpressionResolved(NAME + "=='RAVI KUMAR'", "-1", "-1"));
        assertTrue(e.isExpressionResolved("\"" + NAME + "\"!=\"RAVI\"", "-1", "-1"));
        assertTrue(e.isExpressionResolved("'it\\'s'==\"it's\"", "-1", "-1"));
        // ! binds tighter than &&, && tighter than ||; parentheses and the ternary
        assertTrue(e.isExpressionResolved("!N && Y || N", "-1", "-1"));
        assertFalse(e.isExpressionResolved("!(Y || N)", "-1", "-1"));
        assertTrue(e.isExpressionResolved("(" + DPD + ">90 ? 'high' : 'low')=='low'", "-1", "-1"));
        // a field not filled is empty; today's date; a value of another instance falls back to the case's own
        assertTrue(e.isExpressionResolved("$F{COLL_CASE.VISIT.VISITDTL.REMARKS}==''", "-1", "-1"));
        assertTrue(e.isExpressionResolved("$F{_Date}=='" + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "'", "-1", "-1"));
        assertTrue(e.isExpressionResolved(DPD + "==45", "0", "2"));
    }

    @Test
    public void flagsEmptyInputAndWhatCannotBeRead() {
        ScriptEvaluator e = caseLN1001();
        assertTrue(e.isExpressionResolved("Y", "-1", "-1"));
        assertTrue(e.isExpressionResolved("true", "-1", "-1"));
        for (String no : new String[]{null, "", "  ", "N", "n", "false", "null", "1==2"}) {
            assertFalse(no, e.isExpressionResolved(no, "-1", "-1"));
        }
        // unreadable text is false, never an exception
        for (String bad : new String[]{"(1==1", "1==", "'open", "Y N", "1==1 ? Y", "$F{COLL_CASE.CUST.LOAN.DPD"}) {
            assertFalse(bad, e.isExpressionResolved(bad, "-1", "-1"));
        }
    }
}

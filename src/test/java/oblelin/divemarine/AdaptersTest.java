package oblelin.divemarine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The list screens' adapters: lists with no rows, and answers dropped with their header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class AdaptersTest extends AppTest {

    @Test
    public void rolesScreenOpensWithNoRoles() {
        // no roles stored yet: the roles screen opens and OK asks for one
        SelectRoleActivity roles = Robolectric.buildActivity(SelectRoleActivity.class).setup().get();
        assertEquals(0, roles.lstRoles.getCount());
        shadowOf(roles).clickMenuItem(R.id.action_ok);
        assertEquals("Please select at-least one role", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingAHeaderOffDropsEveryAnswerOfItsWorks() {
        HomeTest.startHome("1");
        // a job stored with Propeller answered and two Polishing values, as the job screen passes it on
        ArrayList<WorkModel> headers = new ArrayList<>(Arrays.asList(new WorkModel("2", "Propeller", "TAB", "", "Y", "N", 2, "", "NONADHOC")));
        ArrayList<WorkValueModel> answers = new ArrayList<>(Arrays.asList(new WorkValueModel("3", "4", "Blades", 1, "", "", "", "Y"),
                new WorkValueModel("3", "5", "Hub", 2, "", "", "", "Y")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectWorkActivity.class)
                .putParcelableArrayListExtra("ANSWERED_HEADER_LIST", headers).putParcelableArrayListExtra("SELECTED_WORK_VALUE_LIST", answers);
        SelectWorkActivity works = JobFlowTest.start(SelectWorkActivity.class, intent);
        JobFlowTest.tap(works.getWindow().getDecorView(), "+Propeller");
        JobFlowTest.item(works, R.id.action_ok);
        assertEquals(0, shadowOf(works).getResultIntent().getParcelableArrayListExtra("ANSWER_LIST").size());
    }
}

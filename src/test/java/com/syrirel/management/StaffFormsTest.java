package com.syrirel.management;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.teacher.Fragment_NoticeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.syrirel.teacher.FormsTest.open;
import static com.syrirel.teacher.FormsTest.pick;
import static com.syrirel.teacher.FormsTest.type;
import static launcher.AppLauncher.await;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Material requests, staff notices and the management's notice list, and the forms' missing-input messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class StaffFormsTest extends AppTest {

    /** Clicks the management home's tile with this title; returns the form it shows. */
    static View tile(Activity home, String title) {
        ViewGroup tiles = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View t = tiles.getChildAt(i);
            if (title.equals(((TextView) t.findViewById(R.id.tvHeader)).getText().toString())) return open(home, t, R.id.coordinatorLayout);
        }
        throw new AssertionError("no tile " + title);
    }

    /** Types into the suggestion field and taps the suggestion with that name, as its drop-down does. */
    static void choose(AutoCompleteTextView field, String typed, String name) throws InterruptedException {
        await(() -> field.getAdapter() != null);
        field.setText(typed);
        int[] at = {-1};
        await(() -> {
            ListAdapter shown = field.getAdapter();
            for (int i = 0; i < shown.getCount(); i++) if (name.equals(String.valueOf(shown.getItem(i)))) at[0] = i;
            return at[0] >= 0;
        });
        field.setText(name, false);
        field.getOnItemClickListener().onItemClick(null, null, at[0], at[0]);
    }

    /** Fills an item row: the product and the quantity, once the screen has taken it. */
    static void item(Fragment_AddMaterialRequest screen, int row, String typed, String product, int qty) throws InterruptedException {
        View r = ((RecyclerView) screen.getView().findViewById(R.id.recyclerViewMaterial)).findViewHolderForAdapterPosition(row).itemView;
        choose(r.findViewById(R.id.productAutocomplete), typed, product);
        ((EditText) r.findViewById(R.id.etQuantity)).setText(String.valueOf(qty));
        await(() -> screen.materialProductArrayList.get(row).getFld_qty() == qty);
    }

    /** The texts of the view with this id in each row of the list. */
    static String column(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts.toString();
    }

    @Test
    public void materialRequestWithItemRowsAddedAndRemoved() throws Exception {
        Activity home = signInTeacher();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_addMaterialRequest, 0);
        Fragment_AddMaterialRequest screen = (Fragment_AddMaterialRequest) shown(home, R.id.content_home);
        RecyclerView rows = screen.getView().findViewById(R.id.recyclerViewMaterial);
        await(() -> rows.getChildCount() == 1);
        choose(screen.getView().findViewById(R.id.requestedByAutocomplete), "Anil", "Mr. Anil Kulkarni");
        item(screen, 0, "Cha", "Chalk Box", 5);
        rows.getChildAt(0).findViewById(R.id.llAdd).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        item(screen, 1, "A4", "A4 Paper", 2);
        rows.getChildAt(0).findViewById(R.id.llDelete).performClick();   // the chalk goes
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[A4 Paper] [Ream] [2]", column(rows, R.id.productAutocomplete) + " " + column(rows, R.id.etUnit)
                + " " + column(rows, R.id.etQuantity));
        screen.getView().findViewById(R.id.btnSubmit).performClick();
        awaitToast("Material Request Added Successfully.!");
        synchronized (server) {
            JsonObject request = server.data().table("materialRequests").get(0);
            assertEquals("2 [{\"itemId\":\"3\",\"qty\":2,\"remark\":\"\"}]",
                    request.get("requestById").getAsString() + " " + request.get("items"));
        }
    }

    @Test
    public void aShownStaffNoticeReachesTheAddressedTeachersList() throws Exception {
        Activity home = signInManagement();
        View form = tile(home, "Add Staff Notice");
        pick(form, R.id.sp_branch, "SVM-KOTHRUD");
        pick(form, R.id.sp_send_to, "Department");
        pick(form, R.id.sp_staff_department, "Primary Section");
        type(form, R.id.etTitle, "Sports Day Duties");
        type(form, R.id.etNotice, "Primary teachers run the relay events.");
        form.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Notice Added Successfully.!");

        NavigationView drawer = home.findViewById(R.id.navViewManagement);
        ((Act_HomeManagement) home).onNavigationItemSelected(drawer.getMenu().findItem(R.id.navLogout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowToast.reset();
        Activity teacher = signInTeacher();
        View list = open(teacher, teacher.findViewById(R.id.tr_notice), R.id.content_home);
        await(() -> visibleTexts(list).contains("Sports Day Duties"));
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertTrue(String.join(" | ", visibleTexts(list)).contains(today + " | Sports Day Duties | Primary teachers run the relay events."));
    }

    @Test
    public void noticeListOfADepartmentWithItsName() throws Exception {
        Activity home = signInManagement();
        View form = tile(home, "Notice List");
        pick(form, R.id.sp_branch, "SVM-KOTHRUD");
        pick(form, R.id.sp_send_to, "Department");
        pick(form, R.id.sp_staff_department, "Primary Section");
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_NoticeList);
        ViewGroup rows = shown(home, R.id.coordinatorLayout).getView().findViewById(R.id.recyclerView);
        await(() -> rows.getChildCount() == 2);
        assertEquals("[Unit Test II, Draft: Parents Meeting]", column(rows, R.id.tv_subject_name));
        assertEquals("[Dept Name, Dept Name]", column(rows, R.id.tv_name_type));
        assertEquals("[Primary Section, Primary Section]", column(rows, R.id.tv_name));
    }

    @Test
    public void eachFormNamesWhatIsMissing() throws Exception {
        Activity home = signInManagement();
        View form = tile(home, "Assign Homework");
        pick(form, R.id.sp_branch, "SVM-KOTHRUD");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Medium.", ShadowToast.getTextOfLatestToast());

        NavigationView drawer = home.findViewById(R.id.navViewManagement);
        ((Act_HomeManagement) home).onNavigationItemSelected(drawer.getMenu().findItem(R.id.navIndiscipline));
        form = shown(home, R.id.coordinatorLayout).getView();
        pick(form, R.id.sp_branch, "SVM-KOTHRUD");
        pick(form, R.id.sp_medium, "Marathi");
        pick(form, R.id.sp_student, "Om Jadhav");
        pick(form, R.id.sp_reason, "Select Reasons");   // once the reasons came
        type(form, R.id.et_message, "Late again.");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Reseons.", ShadowToast.getTextOfLatestToast());

        form = tile(home, "Add Material Request");
        RecyclerView rows = form.findViewById(R.id.recyclerViewMaterial);
        await(() -> rows.getChildCount() == 1);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select Requested By.!", ShadowToast.getTextOfLatestToast());

        form = tile(home, "Add Staff Notice");
        pick(form, R.id.sp_branch, "SVM-KOTHRUD");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Send Type.!", ShadowToast.getTextOfLatestToast());

        form = tile(home, "Notice List");
        pick(form, R.id.sp_branch, "SVM-KOTHRUD");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Send Type.", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives the management and teacher forms through the UI against the test server: material
 * requests built from item rows with auto-complete fields, staff notices sent to a department or a
 * person and read back in the teacher's or management's notice list, today's date in ASCII digits
 * under a Marathi locale, and the message each form shows for a missing choice. The choose and
 * item helpers fill an auto-complete field or an item row the way a user's typing and taps would,
 * waiting at each step for the screen's loading. Saved records are then read on the server inside
 * synchronized (server) blocks.
 */
package com.syrirel.management;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;
import com.syrirel.AppTest;
import com.syrirel.R;
import com.syrirel.teacher.Fragment_NoticeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import static launcher.AppLauncher.await;
import static launcher.AppLauncher.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Material requests, staff notices and the management's notice list, and the forms' missing-input messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class StaffFormsTest extends AppTest {

    /** Types into the suggestion field and taps the suggestion with that name, as its drop-down does. */
    private static void choose(AutoCompleteTextView field, String typed, String name) throws InterruptedException {
        // The suggestions can be filtered only after the screen has set the field's adapter.
        await(() -> field.getAdapter() != null);
        // Typing the partial text starts the field's filtering.
        field.setText(typed);
        // A one-element array lets the lambda below store the index it finds.
        int[] at = {-1};
        // Polls until the filtered suggestions contain the wanted name, keeping its position.
        await(() -> (at[0] = items(field.getAdapter()).indexOf(name)) >= 0);
        // The false flag sets the full name without filtering again.
        field.setText(name, false);
        // Calls the field's item-click listener directly with the found position as both position
        // and id, leaving the parent and view null.
        field.getOnItemClickListener().onItemClick(null, null, at[0], at[0]);
    }

    /** Fills an item row: the product and the quantity, once the screen has taken it. */
    private static void item(Fragment_AddMaterialRequest screen, int row, String typed, String product, int qty) throws InterruptedException {
        // Looks the row up by adapter position, which stays right after earlier rows have been
        // removed.
        View r = ((RecyclerView) screen.getView().findViewById(R.id.recyclerViewMaterial)).findViewHolderForAdapterPosition(row).itemView;
        choose(r.findViewById(R.id.productAutocomplete), typed, product);
        type(r, R.id.etQuantity, String.valueOf(qty));
        // Waits until the screen's own product list holds the quantity, so a later submit reads
        // the typed value.
        await(() -> screen.materialProductArrayList.get(row).getFld_qty() == qty);
    }

    @Test
    public void materialRequestWithItemRowsAddedAndRemoved() throws Exception {
        // A teacher account reaches the material request form from its drawer menu.
        Activity home = signInTeacher();
        menu(home).performIdentifierAction(R.id.nav_addMaterialRequest, 0);
        Fragment_AddMaterialRequest screen = (Fragment_AddMaterialRequest) shown(home, R.id.content_home);
        RecyclerView rows = screen.getView().findViewById(R.id.recyclerViewMaterial);
        // The form starts with one empty item row.
        await(() -> rows.getChildCount() == 1);
        choose(screen.getView().findViewById(R.id.requestedByAutocomplete), "Anil", "Mr. Anil Kulkarni");
        item(screen, 0, "Cha", "Chalk Box", 5);
        // The add button on the first row adds a second row.
        click(rows.getChildAt(0).findViewById(R.id.llAdd));
        item(screen, 1, "A4", "A4 Paper", 2);
        click(rows.getChildAt(0).findViewById(R.id.llDelete));   // the chalk goes
        // column gives one field's text for each row in brackets; the unit appears with the chosen
        // product, and no unit is typed.
        assertEquals("[A4 Paper] [Ream] [2]", column(rows, R.id.productAutocomplete) + " " + column(rows, R.id.etUnit)
                + " " + column(rows, R.id.etQuantity));
        // Adds a row again, then chooses a product for it but leaves its quantity empty.
        click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llAdd));
        View duster = rows.findViewHolderForAdapterPosition(1).itemView;
        choose(duster.findViewById(R.id.productAutocomplete), "Dus", "Duster");
        screen.getView().findViewById(R.id.btnSubmit).performClick();
        // Validation answers on the click itself, so the latest toast is read without waiting.
        assertEquals("Please enter Quantity.!", ShadowToast.getTextOfLatestToast());   // the last row's is missing
        item(screen, 1, "Dus", "Duster", 4);
        screen.getView().findViewById(R.id.btnSubmit).performClick();
        awaitToast("Material Request Added Successfully.!");
        synchronized (server) {
            JsonObject request = server.data().table("materialRequests").get(0);
            // Worked: the request names requester 2 and lists the two remaining rows in order,
            // each with its item id, typed quantity and an empty remark; the removed chalk row is
            // not in it.
            assertEquals("2 [{\"itemId\":\"3\",\"qty\":2,\"remark\":\"\"},{\"itemId\":\"6\",\"qty\":4,\"remark\":\"\"}]",
                    request.get("requestById").getAsString() + " " + request.get("items"));
        }
    }

    @Test
    public void aShownStaffNoticeReachesTheAddressedTeachersList() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Add Staff Notice");
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        // The send type decides what the third spinner lists: a department here, a staff member's
        // name when Individual is picked.
        pick(form.findViewById(R.id.sp_send_to), "Department");
        pick(form.findViewById(R.id.sp_staff_department), "Primary Section");
        type(form, R.id.etTitle, "Sports Day Duties");
        type(form, R.id.etNotice, "Primary teachers run the relay events.");
        form.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Notice Added Successfully.!");

        logOut(home);
        // Clears earlier toasts before the teacher signs in.
        ShadowToast.reset();
        Activity teacher = signInTeacher();
        // Opens the notice list from its dashboard row, passing the new title.
        View list = open(teacher, teacher.findViewById(R.id.tr_notice), "Sports Day Duties");
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // Date, title and body must appear in that order, joined by the same separator, so all
        // three belong to one notice.
        assertTrue(String.join(" | ", visibleTexts(list)).contains(today + " | Sports Day Duties | Primary teachers run the relay events."));
    }

    @Test
    public void noticeListOfADepartmentWithItsName() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Notice List");
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        pick(form.findViewById(R.id.sp_send_to), "Department");
        pick(form.findViewById(R.id.sp_staff_department), "Primary Section");
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_NoticeList);
        ViewGroup rows = list(home);
        // The department has two notices, and each row names the department under the same label.
        await(() -> rows.getChildCount() == 2);
        assertEquals("[Unit Test II, Draft: Parents Meeting]", column(rows, R.id.tv_subject_name));
        assertEquals("[Dept Name, Dept Name]", column(rows, R.id.tv_name_type));
        assertEquals("[Primary Section, Primary Section]", column(rows, R.id.tv_name));
    }

    @Test
    public void noticeFormsOfSeveralOrganisationsWithOneBranchEach() throws Exception {
        // Both forms below are driven by the organisation spinner, with no branch picked.
        oneBranchPerOrganisation();
        Activity home = signInManagement();
        View form = openTile(home, "Add Staff Notice");
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.sp_send_to), "Individual");
        pick(form.findViewById(R.id.sp_staff_department), "Mr. Anil Kulkarni");
        type(form, R.id.etTitle, "Fire Drill");
        type(form, R.id.etNotice, "Lead 1st A out by the east stairs.");
        form.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Notice Added Successfully.!");

        form = openTile(home, "Notice List");
        pick(form.findViewById(R.id.sp_orgnization), "Syrirel Shikshan Sanstha");
        pick(form.findViewById(R.id.sp_send_to), "Individual");
        pick(form.findViewById(R.id.sp_staff_department), "Mr. Anil Kulkarni");
        form.findViewById(R.id.btn_submit).performClick();
        await(() -> shown(home, R.id.coordinatorLayout) instanceof Fragment_NoticeList);
        ViewGroup rows = list(home);
        // The new notice joins one already addressed to this person, giving two rows.
        await(() -> rows.getChildCount() == 2);
        // The column text doubles as the failure message.
        assertTrue(column(rows, R.id.tv_subject_name), column(rows, R.id.tv_subject_name).contains("Fire Drill"));
    }

    @Test
    public void materialRequestOfTodayInAsciiDigitsWhateverTheLanguage() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("mr-IN"));   // Marathi: Devanagari digits
        try {
            Activity home = signInManagement();
            View form = openTile(home, "Add Material Request");
            Fragment_AddMaterialRequest screen = (Fragment_AddMaterialRequest) shown(home, R.id.coordinatorLayout);
            choose(form.findViewById(R.id.requestedByAutocomplete), "Anil", "Mr. Anil Kulkarni");
            item(screen, 0, "Cha", "Chalk Box", 5);
            form.findViewById(R.id.btnSubmit).performClick();
            awaitToast("Material Request Added Successfully.!");
            synchronized (server) {
                // The stored date must equal the server's text for today exactly.
                assertEquals(server.data().todayText(), server.data().table("materialRequests").get(0).get("date").getAsString());
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void eachFormNamesWhatIsMissing() throws Exception {
        Activity home = signInManagement();
        View form = openTile(home, "Assign Homework");
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        form.findViewById(R.id.btn_submit).performClick();
        // The form's check runs on the click, so the latest toast is read at once.
        assertEquals("Please Select Medium.", ShadowToast.getTextOfLatestToast());

        ((Act_HomeManagement) home).onNavigationItemSelected(menu(home).findItem(R.id.navIndiscipline));
        form = content(home);
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        pick(form.findViewById(R.id.sp_medium), "Marathi");
        pick(form.findViewById(R.id.sp_student), "Om Jadhav");
        // Picking the placeholder after the reasons have loaded leaves no reason chosen.
        pick(form.findViewById(R.id.sp_reason), "Select Reasons");   // once the reasons came
        type(form, R.id.et_message, "Late again.");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Reseons.", ShadowToast.getTextOfLatestToast());

        form = openTile(home, "Add Material Request");
        RecyclerView rows = form.findViewById(R.id.recyclerViewMaterial);
        // Waits for the first item row before submitting an empty form.
        await(() -> rows.getChildCount() == 1);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select Requested By.!", ShadowToast.getTextOfLatestToast());

        form = openTile(home, "Add Staff Notice");
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        form.findViewById(R.id.btnSubmit).performClick();
        // The two notice forms end their send-type messages differently, so each string is matched
        // exactly.
        assertEquals("Please Select Send Type.!", ShadowToast.getTextOfLatestToast());

        form = openTile(home, "Notice List");
        pick(form.findViewById(R.id.sp_branch), "SVM-KOTHRUD");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Send Type.", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Stand-in part: the report group of calls of the school server's replacement (see SchoolServer), for the
 * fee and attendance reports: getMonthWiseFeeCollectionReport, getCollectionSummaryReport,
 * getStandardwiseCollectionFeeReport, getStudentAttendanceSummaryReport and
 * getDivisionwiseStudentFeeOutstandingReport. Every figure is computed from these tables:
 * feeStructures {academicYearId, standardId, head "Regular" | "Bus", Mode_1, Mode_2, RTE: the year's amount
 * in each fee mode}; feeAccounts {studentId, academicYearId, feeMode "Mode_1" | "Mode_2" | "RTE", feeType
 * "Regular" | "Bus" | "RegBus": the heads the student pays}; feePayments {studentId, academicYearId, date,
 * month "Jun".."May" (the fee month paid), head "Regular" | "Bus" | "Fine", amount}; fines {studentId,
 * academicYearId, date, amount, reason}; and the day's attendance kept in studentAttendance (AttendanceCalls).
 * The collection reports count the fee heads (Regular, Bus); fines show in the outstanding report.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolData.date;
import static stubserver.SchoolData.str;
import static stubserver.SchoolServer.row;

final class ReportCalls implements SchoolServer.Calls {

    static final List<String> MONTHS = Arrays.asList("Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "Jan", "Feb", "Mar", "Apr", "May");
    static final List<String> FEE_HEADS = Arrays.asList("Regular", "Bus");

    @Override
    public void register(SchoolServer s) {
        SchoolData d = s.data();

        // Fragment_CollectionFee: orgId, branchId, medium, academicYrId, userName, password. A header row
        // (label texts), one row per standard and division with the fees paid for each month of the year
        // and their total, then the totals row; [] when the filter holds no class.
        s.on("getMonthWiseFeeCollectionReport", f -> {
            s.requireLogin(f);
            String year = f.str("academicYrId");
            List<Map<String, Object>> rows = new ArrayList<>();
            long[] totals = new long[MONTHS.size() + 1];
            for (JsonObject std : standards(d, f.str("orgId"), f.str("branchId"), f.str("medium"))) {
                for (JsonObject div : d.where("divisions", "standardId", str(std, "id"))) {
                    long[] sums = new long[MONTHS.size() + 1];
                    for (JsonObject st : d.where("students", "divisionId", str(div, "id"))) {
                        for (JsonObject p : payments(d, str(st, "id"), year, FEE_HEADS)) {
                            int m = MONTHS.indexOf(str(p, "month"));
                            if (m >= 0) sums[m] += amount(p);
                        }
                    }
                    for (int m = 0; m < MONTHS.size(); m++) sums[MONTHS.size()] += sums[m];
                    for (int i = 0; i < sums.length; i++) totals[i] += sums[i];
                    rows.add(monthRow(str(std, "name"), str(div, "name"), sums));
                }
            }
            if (rows.isEmpty()) return rows;
            Map<String, Object> header = row("fld_std_name", "Standard", "fld_division", "Division", "Total", "Total");
            for (String m : MONTHS) header.put(m, m);
            rows.add(0, header);
            rows.add(monthRow("Total", "", totals));
            return rows;
        });

        // Fragment_CollectionSummaryReport: userId, userName, password, medium ("" = all), fromDate, toDate,
        // academicYrId, and reportFor "org" | "std" (orgId) | "div" (standardId) | "student" (divisionId).
        // Each organisation, standard, division or student with the year's fees, what was received from
        // fromDate to toDate and what is still due at toDate; id is what the next level filters by.
        s.on("getCollectionSummaryReport", f -> {
            SchoolServer.Login u = s.requireLogin(f);
            String year = f.str("academicYrId"), medium = f.str("medium");
            LocalDate from = date(f.str("fromDate")), to = date(f.str("toDate"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (from == null || to == null) return out;
            switch (f.str("reportFor")) {
                case "org":
                    for (JsonObject org : d.table("organisations")) {
                        if (!u.isManagement() && !str(org, "id").equals(u.orgId())) continue;
                        out.add(summary(d, str(org, "id"), str(org, "name"), students(d, standards(d, str(org, "id"), "", medium)), year, from, to));
                    }
                    break;
                case "std":
                    for (JsonObject std : standards(d, f.str("orgId"), "", medium)) {
                        String name = str(std, "name") + " (" + d.branchCode(str(std, "branchId")) + ")";
                        out.add(summary(d, str(std, "id"), name, students(d, Arrays.asList(std)), year, from, to));
                    }
                    break;
                case "div":
                    for (JsonObject div : d.where("divisions", "standardId", f.str("standardId"))) {
                        out.add(summary(d, str(div, "id"), str(div, "name"), d.where("students", "divisionId", str(div, "id")), year, from, to));
                    }
                    break;
                case "student":
                    for (JsonObject st : byRoll(d.where("students", "divisionId", f.str("divisionId")))) {
                        out.add(summary(d, str(st, "id"), str(st, "name"), Arrays.asList(st), year, from, to));
                    }
                    break;
                default:
            }
            return out;
        });

        // Fragment_StandardWiseFeeCollectionReport: orgId, branchId, medium, academicYrId, fromDate, toDate,
        // stdId ("" = every standard of the filter); no login. Each standard's fees, received in the range
        // and due at toDate, then the totals row; [] when nothing was received in the range.
        s.on("getStandardwiseCollectionFeeReport", f -> {
            String year = f.str("academicYrId"), stdId = f.str("stdId");
            LocalDate from = date(f.str("fromDate")), to = date(f.str("toDate"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (from == null || to == null) return out;
            long[] totals = new long[3];
            for (JsonObject std : standards(d, f.str("orgId"), f.str("branchId"), f.str("medium"))) {
                if (!stdId.isEmpty() && !stdId.equals(str(std, "id"))) continue;
                long[] sums = sums(d, students(d, Arrays.asList(std)), year, from, to);
                for (int i = 0; i < 3; i++) totals[i] += sums[i];
                out.add(row("standard_name", str(std, "name"), "total_fees", String.valueOf(sums[0]),
                        "total_paid_fees", String.valueOf(sums[1]), "total_due_fees", String.valueOf(sums[2])));
            }
            if (totals[1] == 0) return new ArrayList<>();
            out.add(row("standard_name", "Total", "total_fees", String.valueOf(totals[0]),
                    "total_paid_fees", String.valueOf(totals[1]), "total_due_fees", String.valueOf(totals[2])));
            return out;
        });

        // Fragment_StudentAttendanceSummaryFilter: userName, password, orgId, branchId, medium, academicYrId,
        // attendanceDate (dd-MM-yyyy). Each division of the filter, by standard, with its students and how
        // many were marked present in that day's attendance; [] for a date outside the academic year.
        s.on("getStudentAttendanceSummaryReport", f -> {
            s.requireLogin(f);
            LocalDate day = date(f.str("attendanceDate"));
            JsonObject year = d.byId("academicYears", f.str("academicYrId"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (day == null || year == null || day.isBefore(date(str(year, "from"))) || day.isAfter(date(str(year, "to")))) return out;
            String dayText = day.format(SchoolData.DMY);
            for (JsonObject std : standards(d, f.str("orgId"), f.str("branchId"), f.str("medium"))) {
                for (JsonObject div : d.where("divisions", "standardId", str(std, "id"))) {
                    List<JsonObject> students = d.where("students", "divisionId", str(div, "id"));
                    int present = 0;
                    for (JsonObject st : students) {
                        for (JsonObject a : d.where("studentAttendance", "studentId", str(st, "id"))) {
                            if (dayText.equals(str(a, "date")) && str(a, "subjectId").isEmpty() && "P".equals(str(a, "status"))) present++;
                        }
                    }
                    out.add(row("fld_div_id", str(div, "id"), "fld_division", str(div, "name"), "fld_std_name", str(std, "name"),
                            "totalStudents", String.valueOf(students.size()), "totalPresentStudents", String.valueOf(present)));
                }
            }
            return out;
        });

        // Fragment_StudentOutstandingFilter: userName, password, orgId, branchId, medium, academicYrId,
        // standardId and divisionId ("0" = all), feesPeriod "Yearly" | "Half Yearly" | "Quarterly" (the
        // installments fallen due by today), feesMode "Mode_1" | "Mode_2" | "RTE", reportType (fee types
        // joined with '#'). The students of that mode whose fee type was asked for, by class and roll
        // number, each with fee, bus fee and fine to pay, paid and balance, then the totals row.
        s.on("getDivisionwiseStudentFeeOutstandingReport", f -> {
            s.requireLogin(f);
            String year = f.str("academicYrId"), stdId = f.str("standardId"), divId = f.str("divisionId");
            List<String> types = Arrays.asList(f.str("reportType").split("#"));
            JsonObject yearRow = d.byId("academicYears", year);
            int installments = f.str("feesPeriod").equals("Quarterly") ? 4 : f.str("feesPeriod").equals("Half Yearly") ? 2 : 1;
            int due = yearRow == null ? 0 : installmentsDue(date(str(yearRow, "from")), d.today(), installments);
            List<Map<String, Object>> out = new ArrayList<>();
            long[] totals = new long[9];
            for (JsonObject std : standards(d, f.str("orgId"), f.str("branchId"), f.str("medium"))) {
                if (!stdId.isEmpty() && !stdId.equals("0") && !stdId.equals(str(std, "id"))) continue;
                for (JsonObject div : d.where("divisions", "standardId", str(std, "id"))) {
                    if (!divId.isEmpty() && !divId.equals("0") && !divId.equals(str(div, "id"))) continue;
                    for (JsonObject st : byRoll(d.where("students", "divisionId", str(div, "id")))) {
                        JsonObject account = account(d, str(st, "id"), year);
                        if (account == null || !f.str("feesMode").equals(str(account, "feeMode")) || !types.contains(str(account, "feeType"))) continue;
                        long fee = fee(d, st, year, "Regular") * due / installments, bus = fee(d, st, year, "Bus") * due / installments;
                        long fine = 0;
                        for (JsonObject x : d.where("fines", "studentId", str(st, "id"))) if (year.equals(str(x, "academicYearId"))) fine += amount(x);
                        long paidFee = paid(d, st, year, "Regular"), paidBus = paid(d, st, year, "Bus"), paidFine = paid(d, st, year, "Fine");
                        long[] v = {fee, fine, bus, paidFee, paidFine, paidBus, fee - paidFee, fine - paidFine, bus - paidBus};
                        for (int i = 0; i < v.length; i++) totals[i] += v[i];
                        out.add(outstandingRow(str(st, "rollNo"), str(st, "name"), v));
                    }
                }
            }
            if (!out.isEmpty()) out.add(outstandingRow("", "Total", totals));
            return out;
        });
    }

    /** The standards of the organisation, branch and medium ("" for any), in table order. */
    static List<JsonObject> standards(SchoolData d, String orgId, String branchId, String medium) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject std : d.table("standards")) if (AttendanceCalls.inFilter(std, orgId, branchId, medium)) rows.add(std);
        return rows;
    }

    static List<JsonObject> students(SchoolData d, List<JsonObject> standards) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject std : standards) {
            for (JsonObject div : d.where("divisions", "standardId", str(std, "id"))) rows.addAll(d.where("students", "divisionId", str(div, "id")));
        }
        return rows;
    }

    static List<JsonObject> byRoll(List<JsonObject> students) {
        students.sort(Comparator.comparingInt(st -> str(st, "rollNo").matches("\\d{1,9}") ? Integer.parseInt(str(st, "rollNo")) : Integer.MAX_VALUE));
        return students;
    }

    static JsonObject account(SchoolData d, String studentId, String year) {
        for (JsonObject a : d.where("feeAccounts", "studentId", studentId)) if (year.equals(str(a, "academicYearId"))) return a;
        return null;
    }

    /** The year's amount of a fee head ("Regular" or "Bus") the student pays: by standard and fee mode, when the fee type holds the head. */
    static long fee(SchoolData d, JsonObject student, String year, String head) {
        JsonObject account = account(d, str(student, "id"), year);
        String type = str(account, "feeType");
        if (account == null || !(type.equals(head) || type.equals("RegBus"))) return 0;
        String stdId = str(d.divisionOf(student), "standardId");
        for (JsonObject fs : d.where("feeStructures", "standardId", stdId)) {
            if (year.equals(str(fs, "academicYearId")) && head.equals(str(fs, "head"))) return parse(str(fs, str(account, "feeMode")));
        }
        return 0;
    }

    static List<JsonObject> payments(SchoolData d, String studentId, String year, List<String> heads) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : d.where("feePayments", "studentId", studentId)) {
            if (year.equals(str(p, "academicYearId")) && heads.contains(str(p, "head"))) rows.add(p);
        }
        return rows;
    }

    static long paid(SchoolData d, JsonObject student, String year, String head) {
        long sum = 0;
        for (JsonObject p : payments(d, str(student, "id"), year, Arrays.asList(head))) sum += amount(p);
        return sum;
    }

    /** {the year's fees, fees received from..to, fees due at to} of the students. */
    static long[] sums(SchoolData d, List<JsonObject> students, String year, LocalDate from, LocalDate to) {
        long[] sums = new long[3];
        for (JsonObject st : students) {
            long total = fee(d, st, year, "Regular") + fee(d, st, year, "Bus"), paidByTo = 0;
            for (JsonObject p : payments(d, str(st, "id"), year, FEE_HEADS)) {
                LocalDate day = date(str(p, "date"));
                if (day == null || day.isAfter(to)) continue;
                paidByTo += amount(p);
                if (!day.isBefore(from)) sums[1] += amount(p);
            }
            sums[0] += total;
            sums[2] += total - paidByTo;
        }
        return sums;
    }

    static Map<String, Object> summary(SchoolData d, String id, String name, List<JsonObject> students, String year, LocalDate from, LocalDate to) {
        long[] sums = sums(d, students, year, from, to);
        return row("id", id, "name", name, "totalFee", String.valueOf(sums[0]),
                "totalPaidAmount", String.valueOf(sums[1]), "totalDueAmount", String.valueOf(sums[2]));
    }

    static Map<String, Object> monthRow(String standard, String division, long[] sums) {
        Map<String, Object> r = row("fld_std_name", standard, "fld_division", division);
        for (int m = 0; m < MONTHS.size(); m++) r.put(MONTHS.get(m), String.valueOf(sums[m]));
        r.put("Total", String.valueOf(sums[MONTHS.size()]));
        return r;
    }

    static Map<String, Object> outstandingRow(String rollNo, String name, long[] v) {
        return row("fld_Roll_No", rollNo, "fld_Name", name, "totalFee", String.valueOf(v[0]), "feePayFine", String.valueOf(v[1]),
                "busFeeToPay", String.valueOf(v[2]), "paidFee", String.valueOf(v[3]), "feePaidFine", String.valueOf(v[4]),
                "feePaidBus", String.valueOf(v[5]), "balanceFee", String.valueOf(v[6]), "balanceFine", String.valueOf(v[7]),
                "balanceBus", String.valueOf(v[8]));
    }

    /** How many of the year's installments (1, 2 or 4, each starting a period of the year) have begun by today. */
    static int installmentsDue(LocalDate yearStart, LocalDate today, int installments) {
        if (yearStart == null || today.isBefore(yearStart)) return 0;
        long months = (today.getYear() * 12L + today.getMonthValue()) - (yearStart.getYear() * 12L + yearStart.getMonthValue());
        return (int) Math.min(installments, months / (12 / installments) + 1);
    }

    static long amount(JsonObject row) {
        return parse(str(row, "amount"));
    }

    static long parse(String text) {
        return text.matches("-?\\d{1,15}") ? Long.parseLong(text) : 0;
    }
}

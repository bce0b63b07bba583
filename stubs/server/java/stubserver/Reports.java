// Stand-in for the app's backend, which cannot be had: the job, diving clearance and field report PDFs, made from the store.
package stubserver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

final class Reports {
    private Reports() {
    }

    static JSONObject jobDetails(JSONObject req, String user) throws Exception {
        int job = Db.id(Db.s(req, "JobId"));
        Pdf pdf = new Pdf();
        JSONObject j = header(pdf, "Job Details", job);
        if (j != null) {
            pdf.line("Vessel type: " + Db.adminName(j.getString("VesselType"), "VSL_TYP") + "    IMO: " + j.getString("IMO")
                + "    LOA: " + j.getString("LOA") + "    Draft: " + j.getString("Draft"));
            pdf.line("Class: " + Db.adminName(j.getString("ClassId"), "DC") + "    Category: " + j.getString("CatType"));
            pdf.line("Country: " + Db.one("SELECT Name FROM CountryEntity WHERE Id = ?", j.getString("CountryId"))
                + "    Port: " + Db.one("SELECT Name FROM PortEntity WHERE Id = ?", j.getString("PortId")));
            pdf.line("Status: " + (j.getString("Active").equals("N") ? "Deleted" : "Active") + (j.getString("IsLock").equals("Y") ? ", locked" : ""));
            pdf.line("Remarks: " + j.getString("JobRemarks"));
            pdf.title("Contacts");
            for (JSONObject c : Db.list(Db.rows("SELECT C.ContactName, A.Name, C.Phone1, C.Phone2 FROM ContactList C LEFT JOIN AdminStructureList A"
                + " ON A.Id = C.DesignationId AND A.RecordType = 'DD' WHERE C.JobHdId = ? ORDER BY C.Id", job))) {
                pdf.line(c.getString("ContactName") + " (" + c.getString("Name") + ")  " + c.getString("Phone1") + "  " + c.getString("Phone2"));
            }
            pdf.title("Works");
            for (JSONObject w : Db.list(Db.rows("SELECT COALESCE(W.WorkDescription, J.WorkDescription) AS Work, COALESCE(V.\"Value\", '') AS Answer, J.Remarks"
                + " FROM JobWorkList J LEFT JOIN WorkList W ON W.Id = J.WorkId LEFT JOIN WorkValueList V ON V.Id = J.WorkValuesId"
                + " WHERE J.JobHdId = ? ORDER BY J.Id", job))) {
                pdf.line(w.getString("Work") + (w.getString("Answer").isEmpty() ? "" : ": " + w.getString("Answer"))
                    + (w.getString("Remarks").isEmpty() ? "" : " - " + w.getString("Remarks")));
            }
        }
        return pdf.answer();
    }

    static JSONObject divingClearance(JSONObject req, String user) throws Exception {
        int job = Db.id(Db.s(req, "JobId"));
        Pdf pdf = new Pdf();
        header(pdf, "Diving Clearance", job);
        JSONObject hd = Db.row("SELECT Id, Remarks FROM DivingClearanceHdEntity WHERE JobHdId = ?", job);
        if (hd == null) {
            pdf.line("No diving clearance has been recorded for this job.");
            return pdf.answer();
        }
        int h = Integer.parseInt(hd.getString("Id"));
        pdf.title("Checklist");
        for (JSONObject d : Db.list(Db.rows("SELECT W.WorkDescription, D.Is_Checked, D.Remarks FROM DivingClearanceDtEntity D LEFT JOIN WorkList W"
            + " ON W.Id = D.WorkId WHERE D.DivingHdId = ? ORDER BY CAST(W.SortOrder AS INT), D.Id", h))) {
            pdf.line((d.getString("Is_Checked").equals("Y") ? "[X] " : "[  ] ") + d.getString("WorkDescription")
                + (d.getString("Remarks").isEmpty() ? "" : " - " + d.getString("Remarks")));
        }
        pdf.line("Remarks: " + hd.getString("Remarks"));
        attachments(pdf, "DC", h);
        return pdf.answer();
    }

    static JSONObject fieldReport(JSONObject req, String user) throws Exception {
        int job = Db.id(Db.s(req, "JobId"));
        Pdf pdf = new Pdf();
        header(pdf, "Field Report", job);
        JSONObject hd = Db.row("SELECT Id, Forward, Mid, Aft, \"Current\", WeatherCondition, SeaCondition, Visibility, Remark"
            + " FROM FieldReportHdEntity WHERE JobHdId = ?", job);
        if (hd == null) {
            pdf.line("No field report has been recorded for this job.");
            return pdf.answer();
        }
        int h = Integer.parseInt(hd.getString("Id"));
        pdf.title("Draft and current");
        pdf.line("Forward: " + hd.getString("Forward") + "    Mid: " + hd.getString("Mid") + "    Aft: " + hd.getString("Aft")
            + "    Current: " + hd.getString("Current"));
        pdf.line("Weather: " + Db.adminName(hd.getString("WeatherCondition"), "WC") + "    Sea: " + Db.adminName(hd.getString("SeaCondition"), "SC")
            + "    Visibility: " + Db.adminName(hd.getString("Visibility"), "VB"));
        pdf.line("Remarks: " + hd.getString("Remark"));
        pdf.title("Events");
        for (JSONObject e : Db.list(FormApi.events(h))) {
            pdf.line(e.getString("EventDate") + "  " + e.getString("TimeCommenced") + " - " + e.getString("TimeCompleted") + "  "
                + e.getString("EventDescription") + (e.getString("Remarks").isEmpty() ? "" : " (" + e.getString("Remarks") + ")"));
        }
        attachments(pdf, "FR", h);
        return pdf.answer();
    }

    private static JSONObject header(Pdf pdf, String title, int job) throws Exception {
        JSONObject j = Db.row("SELECT " + JobApi.JOB_COLS + " FROM Job WHERE Id = ?", job);
        pdf.heading(title);
        if (j == null) {
            pdf.line("Job " + job + " not found.");
            return null;
        }
        pdf.line("Job No: " + j.getString("JobNumber"));
        pdf.line("Date: " + j.getString("JobDate") + "    Time: " + (j.getString("Time").isEmpty() ? "TBA" : j.getString("Time")));
        pdf.line("Client: " + j.getString("Client"));
        pdf.line("Vessel / other: " + j.getString("CatName"));
        pdf.line("Location: " + j.getString("Location"));
        return j;
    }

    private static void attachments(Pdf pdf, String owner, int h) throws Exception {
        JSONArray photos = FormApi.refs(owner, h, "IMG");
        if (photos.length() > 0) {
            pdf.title("Photos");
            for (JSONObject p : Db.list(photos)) {
                pdf.line(p.getString("AttachmentName") + "  " + p.getString("AttachmentDescription"));
            }
        }
        pdf.title("Stamps");
        for (JSONObject s : Db.list(FormApi.refs(owner, h, "STM"))) {
            pdf.line(s.getString("AttachmentName") + "  " + s.getString("AttachmentDescription") + "  " + s.getString("Location") + "  " + s.getString("AttachedDate"));
        }
        pdf.title("Signatures");
        for (JSONObject s : Db.list(FormApi.signs(owner, h))) {
            pdf.line(s.getString("Name") + " (" + Db.adminName(s.getString("DesignationId"), "DD") + ")  "
                + (s.getString("AttachmentId").isEmpty() ? "not signed" : "signed " + s.getString("AttachedDate") + "  " + s.getString("Location")));
        }
    }

    /** A plain text PDF, one page after another. */
    private static final class Pdf {
        private final PDDocument doc = new PDDocument();
        private PDPageContentStream cs;
        private float y;

        void heading(String text) throws IOException {
            write(text, PDType1Font.HELVETICA_BOLD, 16);
            y -= 8;
        }

        void title(String text) throws IOException {
            y -= 6;
            write(text, PDType1Font.HELVETICA_BOLD, 12);
        }

        void line(String text) throws IOException {
            String t = text;
            while (t.length() > 95) {
                write(t.substring(0, 95), PDType1Font.HELVETICA, 10);
                t = t.substring(95);
            }
            write(t, PDType1Font.HELVETICA, 10);
        }

        private void write(String text, PDType1Font font, int size) throws IOException {
            if (cs == null || y < 50) {
                if (cs != null) {
                    cs.close();
                }
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                cs = new PDPageContentStream(doc, page);
                y = 790;
            }
            StringBuilder safe = new StringBuilder();
            for (char c : text.toCharArray()) {
                safe.append(c >= 32 && c < 127 || c >= 160 && c <= 255 ? c : c == '\n' || c == '\t' ? ' ' : '?');
            }
            cs.beginText();
            cs.setFont(font, size);
            cs.newLineAtOffset(50, y);
            cs.showText(safe.toString());
            cs.endText();
            y -= size + 5;
        }

        JSONObject answer() throws Exception {
            cs.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            doc.close();
            return new JSONObject().put("RptLinkEntity", new JSONObject().put("fileData", Base64.getEncoder().encodeToString(out.toByteArray())));
        }
    }
}

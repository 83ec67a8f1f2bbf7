/*
 * Builds the signed consent PDF from the intent extras and writes it to the "file_path" given in
 * "user_details". The method onHandleIntent gathers every text line in order: app name, heading,
 * each section, participant, date, investigator and signature. Each line goes through add, which
 * wraps it into {text, bold, size} arrays in one shared list. pdf then flows that list onto Letter
 * pages and serialises the PDF objects, with object numbers fixed by the order of object() calls.
 * IsPdfCreated is set only after the bytes are on disk.
 */
package com.teltevia.android.web2rk.consent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltevia.android.web2rk.NetworkCall.UploadUtils;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import org.jsoup.Jsoup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Writes the signed consent as a PDF. Extras: "user_details" (file_path, first_name, last_name,
 * date, app_name, investigator_name) and "json" (the consent sections, each with a title and an
 * HTML description). The investigator's signature comes from in_signature.txt in the files folder.
 * Sets IsPdfCreated once the file is written.
 */
public class CreatePdfService extends IntentService {

    /**
     * A Letter page in PDF points, 72 to the inch: 612/72 = 8.5 and 792/72 = 11 inches.
     */
    private static final int PAGE_WIDTH = 612;
    private static final int PAGE_HEIGHT = 792;
    private static final int MARGIN = 50;
    private static final int BODY_SIZE = 11;
    private static final int TITLE_SIZE = 14;

    public CreatePdfService() {
        super("CreatePdfService");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        HashMap<String, String> userDetails = (HashMap<String, String>) intent.getSerializableExtra("user_details");
        List<HashMap<String, String>> sections = (List<HashMap<String, String>>) intent.getSerializableExtra("json");
        // A path is the only thing required; missing sections or names still produce a PDF, just
        // with empty fields.
        if (userDetails == null || userDetails.get("file_path") == null) {
            return;
        }
        List<Object[]> lines = new ArrayList<>();
        add(lines, userDetails.get("app_name"), true, 18);
        add(lines, "Informed Consent", true, TITLE_SIZE);
        add(lines, "", false, BODY_SIZE);
        if (sections != null) {
            for (HashMap<String, String> section : sections) {
                add(lines, section.get("title"), true, TITLE_SIZE);
                String description = section.get("description");
                // Jsoup text() drops the HTML tags so only plain text is wrapped; a null
                // description gives one blank line.
                add(lines, description == null ? "" : Jsoup.parse(description.replace("\\n", "\n")).text(), false, BODY_SIZE);
                add(lines, "", false, BODY_SIZE);
            }
        }
        add(lines, "Participant: " + value(userDetails.get("first_name")) + " " + value(userDetails.get("last_name")), true, BODY_SIZE);
        add(lines, "Date: " + value(userDetails.get("date")), false, BODY_SIZE);
        add(lines, "", false, BODY_SIZE);
        add(lines, "Investigator: " + value(userDetails.get("investigator_name")), true, BODY_SIZE);
        add(lines, "Signature: " + readSignature(), false, BODY_SIZE);

        File file = new File(userDetails.get("file_path"));
        // A relative path with no folder has no parent, so nothing is created; a mkdirs failure
        // surfaces as the IOException from FileOutputStream.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf(lines));
        } catch (IOException e) {
            Log.i("Web2rk", "Consent PDF not written: " + e.getMessage());
            // Returning here keeps IsPdfCreated unset when the file could not be written.
            return;
        }
        SharedPrefMemory sharedPrefMemory = new SharedPrefMemory(this, Context.MODE_MULTI_PROCESS, true);
        sharedPrefMemory.setIsPdfCreated(true);
        sharedPrefMemory.commit();
    }

    /**
     * Reads the whole file as UTF-8; a missing or unreadable file yields an empty signature, and
     * characters outside Latin-1 become '?' later in escape.
     */
    private String readSignature() {
        // java.nio.file needs API 26; the app starts at 21.
        try (InputStream in = new FileInputStream(new File(getFilesDir(), "in_signature.txt"))) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            UploadUtils.copy(in, text);
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }

    /** Adds text wrapped to the page width, each line as {text, bold, size}. */
    private static void add(List<Object[]> lines, String text, boolean bold, int size) {
        // Helvetica's characters average about half the font size in width.
        int perLine = (PAGE_WIDTH - 2 * MARGIN) * 2 / size;
        // Each paragraph is wrapped on its own; limit -1 keeps trailing empty strings so blank
        // paragraphs stay as blank lines. perLine is 1024/11 = 93 characters for body text, 73 for
        // titles and 56 for the 18-point app name.
        for (String paragraph : value(text).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                // The first word is always taken, so a word longer than perLine stands alone on a
                // line and runs past the margin.
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    lines.add(new Object[]{line.toString(), bold, size});
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            // Always emits the paragraph's last line, even when empty, so an empty text adds
            // exactly one blank line.
            lines.add(new Object[]{line.toString(), bold, size});
        }
    }

    /** A PDF 1.4 file of Letter pages in the standard Helvetica fonts, lines flowing from page to page. */
    private static byte[] pdf(List<Object[]> lines) throws IOException {
        List<String> pages = new ArrayList<>();
        StringBuilder content = new StringBuilder();
        int y = PAGE_HEIGHT - MARGIN;
        for (Object[] line : lines) {
            int size = (Integer) line[2];
            // Leading is a third more than the size: 11 gives 14, 14 gives 18, 18 gives 24.
            int leading = size + size / 3;
            // A new page starts when the next baseline would fall below the bottom margin. From y
            // = 742, 49 body lines reach 56, so the 50th would land at 42 and moves to the next
            // page.
            if (y - leading < MARGIN) {
                pages.add(content.toString());
                content.setLength(0);
                y = PAGE_HEIGHT - MARGIN;
            }
            y -= leading;
            // Each line is its own BT/ET block, so Td starts from the origin and MARGIN, y are
            // absolute page coordinates.
            content.append("BT /").append((Boolean) line[1] ? "F2 " : "F1 ").append(size).append(" Tf ")
                    .append(MARGIN).append(' ').append(y).append(" Td (").append(escape((String) line[0])).append(") Tj ET\n");
        }
        pages.add(content.toString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        // Catalog, page tree and two fonts come first, then a page object and its content stream
        // per page. Page i is therefore object 5 + 2i and its contents 6 + 2i, which must match
        // the object() call order below.
        int objects = 4 + 2 * pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        object(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(out, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        object(out, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        object(out, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages.size(); i++) {
            object(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT
                    + "] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents " + (6 + 2 * i) + " 0 R >>");
            // Length counts ISO-8859-1 bytes, the same charset write() uses, so it equals the
            // bytes between "stream" and "endstream".
            byte[] stream = pages.get(i).getBytes(StandardCharsets.ISO_8859_1);
            object(out, offsets, "<< /Length " + stream.length + " >>\nstream\n" + pages.get(i) + "endstream");
        }
        int xref = out.size();
        // Entry 0 heads the free list. Each entry is exactly 20 bytes (10 digits, space, 5 digits,
        // space, n, space, newline), and /Size counts object 0 as well.
        StringBuilder table = new StringBuilder("xref\n0 " + (objects + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void object(ByteArrayOutputStream out, List<Integer> offsets, String body) throws IOException {
        // The offset is taken before writing so it points at "N 0 obj", and N is the list size, so
        // objects are numbered 1, 2, 3 in call order.
        offsets.add(out.size());
        write(out, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Escapes a PDF string; characters outside Latin-1 become '?'. */
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            // An unescaped parenthesis or backslash would end or change the PDF literal string.
            if (c == '(' || c == ')' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 32 || c > 255) {
                // Tabs become spaces; other control characters and anything past Latin-1 become
                // '?'. Newlines never get here because add already split on them.
                escaped.append(c == '\t' ? ' ' : '?');
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}

/*
 * Builds a Word document of one year's entries and writes it to the public Downloads folder.
 * generateDocxFile with a listener runs the private builder on an AsyncTask and hands the
 * resulting File to the listener on the main thread. The builder walks months 1 to 12 and days 1
 * to 31. It writes a bold title, then one paragraph per month with an entry for each day that has
 * a state.
 */
package ar.jallanor.yip.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import ar.jallanor.yip.Day;
import ar.jallanor.yip.Emotion;
import ar.jallanor.yip.Month;
import ar.jallanor.yip.Year;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/**
 * Utilidad para generar un archivo .docx con los datos del año:
 *
 *    [día de mes] (con el color del estado)
 *    emociones...
 *    relato
 *
 */
public class WordUtils {

    // como hay que andar con hilos asincronicamente, le paso un listener para cuando termine
    public static void generateDocxFile(final Year year, final Context context, final WordUtilsListener listener) {
        // doInBackground runs off the main thread, so building and writing the file does not block
        // the UI; onPostExecute runs back on the main thread, where the listener is called.
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                return generateDocxFile(year, context);
            }

            @Override
            protected void onPostExecute(File file) {
                listener.docxFileReady(file);
            }
        }.execute();
    }

    /**
     * Returns the target File even when writing failed, because IOExceptions are only printed, so
     * the path the caller gets may point to a missing or incomplete file.
     */
    private static File generateDocxFile(Year year, Context context) {
        String fileTitle = "Year in Pixels - " + year.getYearNumber();
        String fileName = fileTitle + ".docx";
        File file = new File(getDownloadsFolder(), fileName);
        // These properties point Apache POI's XML stream factories at the Aalto StAX classes, and
        // they are set before the document is created.
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");


        try {
            XWPFDocument document = new XWPFDocument();

            // titulo

            XWPFParagraph paragraph = document.createParagraph();
            XWPFRun run = paragraph.createRun();
            run.setText(fileTitle);
            run.setBold(true);


            PreferencesUtils prefs = PreferencesUtils.getInstance(context);
            String parsedDe = context.getResources().getString(IdUtils.getStringId("de", context));
            // The connector word from the "de" string resource is padded with spaces. If it is
            // empty, a single space remains, so a day header reads "5 <connector> <month>" or "5
            // <month>".
            if(parsedDe.length() != 0) {
                parsedDe = " " + parsedDe + " ";
            } else {
                parsedDe = " ";
            }
            for (int m = 1; m < 13; m++) {
                Month month = year.getMonth(m);

                String parsedMonth = context.getResources().getString(IdUtils.getStringId("m" + m, context));
                paragraph = document.createParagraph();
                for (int d = 1; d < 32; d++) {
                    Day day = month.getDay(d);
                    // Null days and days with state 0 are skipped, so only filled days get an
                    // entry.
                    if (day != null && day.getState() != 0) {

                        int color = prefs.getPrimaryColor(day.getState(), context);
                        ArrayList<Emotion> emotions = day.getEmotions();
                        String note = day.getNote();

                        run = paragraph.createRun();
                        run.setText(d + parsedDe + parsedMonth);
                        run.setBold(true);
                        // toHexString of an opaque ARGB color gives eight hex digits, and
                        // substring(2) drops the alpha pair. For example, 0xFF3366CC becomes
                        // "ff3366cc" and then "3366cc", the RRGGBB form that setColor takes.
                        run.setColor(Integer.toHexString(color).substring(2));
                        run.addBreak();

                        StringBuilder emotionsAsString = new StringBuilder();
                        // The separator is added only when the builder already holds text, so two
                        // emotions give "A, B" and none gives an empty line.
                        for (Emotion emotion: emotions) {
                            if(emotionsAsString.length() > 0) {
                                emotionsAsString.append(", ");
                            }
                            emotionsAsString.append(emotion.getEmotionName(context));
                        }

                        run = paragraph.createRun();
                        run.setText(emotionsAsString.toString());
                        run.setBold(true);
                        run.addBreak();

                        run = paragraph.createRun();
                        run.setText(note);
                        run.setItalic(true);
                        run.addBreak();
                        // Two breaks after the note leave a blank line before the next day's
                        // header in the same month paragraph.
                        run.addBreak();
                    }
                }
            }

            // try-with-resources closes the stream even if write throws; the exception then
            // reaches the outer catch.
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.write(out);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return file;
    }

    private static File getDownloadsFolder() {
        // The file goes into the shared public Downloads directory rather than app-private
        // storage.
        String downloadsFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        return new File(downloadsFolderPath);
    }


    /**
     * Callback that receives the output file once the background task ends; it is called on the
     * main thread.
     */
    public interface WordUtilsListener {
        void docxFileReady(File file);
    }

}

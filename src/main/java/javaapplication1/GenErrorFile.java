/*
 * Reads a comma-separated table of return codes and generates two outputs from it: an Android
 * string resource XML file with one message per row, and a Java class with one int constant per
 * row plus a create method that maps a code to its string resource. main may take the CSV path
 * from its first argument, then calls writeXml before writeClass. Each writer builds its text in a
 * StringBuilder, rereads the CSV to fill the body and hands the result to writeToFile. Field 0 is
 * the code value, field 1 the name, and the rest of the line is the message.
 */
package javaapplication1;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class GenErrorFile {

    public String csvFile = "ReturnCode.csv";
    public String xmlErrorFile = "../ZaloPay/data/src/main/res/values/error_message.xml";
    public String javaErrorFile = "../ZaloPay/data/src/main/java/vn/com/vng/zalopay/data/NetworkError.java";

    public static void main(String[] args) {
        GenErrorFile generator = new GenErrorFile();
        // Only the first argument is used; otherwise the default relative path is resolved against
        // the working directory.
        if (args != null && args.length > 0) {
            generator.csvFile = args[0];
        }
        try {
            generator.writeXml();
            generator.writeClass();
        } catch (Exception ex) {
            System.err.println("ex " + ex);
        }
        System.out.println("Done");
    }

    public GenErrorFile() {
    }

    public GenErrorFile(String csvFile) {
        this.csvFile = csvFile;
    }

    //generate xml string
    public void runXml(StringBuilder builder) throws Exception {
        String line;
        String csvSplitBy = ",";
        BufferedReader br = new BufferedReader(new FileReader(csvFile));
        while ((line = br.readLine()) != null) {
            String[] fields = line.split(csvSplitBy);
            // split drops trailing empty strings, so a row like "5,CODE," with an empty message
            // has length 2 and is skipped.
            if (fields.length < 3) {
                continue;
            }
            // A row whose formatting throws is left out, and reading continues. The message is the
            // rest of the line after the second comma, so its own commas are kept.
            try {
                builder.append(genStringXml(fields[1], line.split(csvSplitBy, 3)[2]));
                builder.append("\n");
            } catch (Exception ex) {
            }
        }
        if (br != null) {
            br.close();
        }
    }
    //generate java Class

    public void runJava(StringBuilder builder) throws Exception {
        String line;
        String csvSplitBy = ",";
        BufferedReader br = new BufferedReader(new FileReader(csvFile));
        while ((line = br.readLine()) != null) {
            String[] fields = line.split(csvSplitBy);
            if (fields.length < 3) {
                continue;
            }
            try {
                // Field 1 becomes the constant name and field 0 its value, both verbatim: the row
                // "-1,TOKEN_INVALID,msg" gives "public static final int TOKEN_INVALID = -1;".
                builder.append(genVar(fields[1], fields[0]));
                builder.append("\n");
            } catch (Exception ex) {
            }
        }
        if (br != null) {
            br.close();
        }
    }

    public void runJavaCreateError(StringBuilder builder) throws Exception {
        String format = "  public static String create(Context context, int errorCode) {\n"
                + "            switch (errorCode) {\n"
                + "%s\n"
                + "            }\n"
                + "            return null;\n"
                + "        }";
        String line;
        String csvSplitBy = ",";
        StringBuilder cases = new StringBuilder();
        // Case labels use the constant names from runJava, so both parts must sit in the same
        // generated class. Android maps dots in resource names to underscores in R, so the XML
        // name exception.token.invalid is R.string.exception_token_invalid, which is exception_
        // plus the lowercased TOKEN_INVALID.
        String formatRow = "\t\tcase %s:\n\t\t\treturn context.getString(R.string.exception_%s);\n";

        BufferedReader br = new BufferedReader(new FileReader(csvFile));
        while ((line = br.readLine()) != null) {
            String[] fields = line.split(csvSplitBy);
            if (fields.length < 3) {
                continue;
            }
            try {
                cases.append(String.format(formatRow, fields[1], fields[1].toLowerCase()));
            } catch (Exception ex) {
            }
        }
        builder.append(String.format(format, cases.toString()));
        if (br != null) {
            br.close();
        }
    }

    private String genVar(String name, String value) {
        String format = "\tpublic static final int %s = %s;";
        return String.format(format, name, value);
    }

    //generate one string entry for the error message xml
    private String genStringXml(String name, String message) {
        // For example, TOKEN_INVALID becomes token.invalid, giving the resource name
        // exception.token.invalid.
        name = name.replaceAll("_", ".").toLowerCase();
        String format = "\t<string name=\"exception.%s\">%s</string>";
        // Double quotes are removed from the message, and &, < and ' are escaped for the resource.
        message = message.replaceAll("\"", "").replace("&", "&amp;").replace("<", "&lt;").replace("'", "\\'");
        return String.format(format, name, message);
    }

    //write to java file
    private void writeClass() throws Exception {
        StringBuilder builder = new StringBuilder();
        String packageName = "package vn.com.vng.zalopay.data;";
        String importName = "import android.content.Context;";
        String className = "NetworkError";

        builder.append(packageName).append("\n\n");
        builder.append(importName).append("\n\n");
        builder.append("public class ").append(className).append(" {\n\n");

        runJava(builder);

        builder.append("\n\n");

        runJavaCreateError(builder);

        builder.append("\n}");
        writeToFile(builder.toString(), javaErrorFile);
    }

    //write to xml file
    private void writeXml() throws Exception {
        StringBuilder builder = new StringBuilder();
        String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<resources>\n";
        String footer = "</resources>";

        builder.append(header);
        runXml(builder);
        builder.append(footer);
        writeToFile(builder.toString(), xmlErrorFile);
    }

    //write to file
    private void writeToFile(String content, String filePath) throws Exception {
        File file = new File(filePath);

        // if file doesnt exists, then create it
        if (!file.exists()) {
            file.createNewFile();
        }

        // FileWriter is opened without the append flag, so each run replaces the whole file.
        // Missing parent directories are not created and make this throw.
        FileWriter fw = new FileWriter(file.getAbsoluteFile());
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(content);
        // Closing flushes the buffer; if write throws, close is not reached.
        bw.close();
        System.out.println("file : " + filePath);
    }
}

/*
 * Tests a CSV-to-resources generator two ways: by starting it in a separate JVM inside a temporary
 * work folder and checking its console output and the XML and Java files it writes, and by calling
 * its public methods directly on a StringBuilder. setUp runs before each test and resolves the
 * output paths against the work folder. run() starts the child process with that folder as its
 * working directory, so both point at the same files. The expected text shows that rows with fewer
 * than three fields produce nothing and that names become lower-case dotted resource keys.
 */
package javaapplication1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenErrorFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n";

    /**
     * Used only to read the relative output paths xmlErrorFile and javaErrorFile.
     */
    private final GenErrorFile paths = new GenErrorFile();
    private File work;
    private File xml;
    private File java;

    @Before
    public void setUp() throws Exception {
        work = tmp.newFolder("work");
        // Resolves the generator's relative paths against the work folder, where the child process
        // writes because it starts there.
        xml = new File(work, paths.xmlErrorFile);
        java = new File(work, paths.javaErrorFile);
        // Creates the output folders beforehand, so only the generator decides whether the files
        // appear.
        xml.getParentFile().mkdirs();
        java.getParentFile().mkdirs();
    }

    /** Runs the program in its own JVM from the work folder; returns its standard output and error. */
    private String[] run(String... args) throws Exception {
        // The command is java -cp <this classpath> <main class> followed by the test's arguments,
        // so the child runs the same compiled classes; run("codes.csv") builds five entries.
        String[] command = new String[4 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = GenErrorFile.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        File out = tmp.newFile();
        File err = tmp.newFile();
        // waitFor blocks until the child exits, so both capture files are complete before they are
        // read; the exit status is not checked.
        new ProcessBuilder(command).directory(work).redirectOutput(out).redirectError(err).start().waitFor();
        return new String[] {Files.readString(out.toPath()), Files.readString(err.toPath())};
    }

    private void writeCsv(String name, String content) throws Exception {
        Files.writeString(new File(work, name).toPath(), content);
    }

    private String read(File file) throws Exception {
        return Files.readString(file.toPath());
    }

    @Test
    public void commandLineReadsTheCsvGivenAsArgument() throws Exception {
        // The two-field row 7,SHORT is absent from the expected output; TOKEN_EXPIRED becomes
        // exception.token.expired in the XML and exception_token_expired in the R reference.
        writeCsv("codes.csv", "1,SUCCESS,All good\n7,SHORT\n-1,TOKEN_EXPIRED,Session expired\n");
        String[] result = run("codes.csv");
        assertEquals("file : " + paths.xmlErrorFile + "\nfile : " + paths.javaErrorFile + "\nDone\n", result[0]);
        assertEquals(XML_HEADER
                + "\t<string name=\"exception.success\">All good</string>\n"
                + "\t<string name=\"exception.token.expired\">Session expired</string>\n"
                + "</resources>", read(xml));
        assertEquals("package vn.com.vng.zalopay.data;\n\nimport android.content.Context;\n\n"
                + "public class NetworkError {\n\n"
                + "\tpublic static final int SUCCESS = 1;\n"
                + "\tpublic static final int TOKEN_EXPIRED = -1;\n\n\n"
                + "  public static String create(Context context, int errorCode) {\n"
                + "            switch (errorCode) {\n"
                + "\t\tcase SUCCESS:\n\t\t\treturn context.getString(R.string.exception_success);\n"
                + "\t\tcase TOKEN_EXPIRED:\n\t\t\treturn context.getString(R.string.exception_token_expired);\n\n"
                + "            }\n"
                + "            return null;\n"
                + "        }\n}", read(java));
    }

    @Test
    public void commandLineWithoutArgumentReadsReturnCodeCsv() throws Exception {
        writeCsv("ReturnCode.csv", "5,BUSY,Try later\n");
        // Strips the "file : ..." lines, leaving only Done, since this test only checks that
        // ReturnCode.csv is read by default.
        assertEquals("Done\n", run()[0].replaceAll("file : .*\n", ""));
        assertEquals(XML_HEADER
                + "\t<string name=\"exception.busy\">Try later</string>\n</resources>", read(xml));
    }

    @Test
    public void commandLineWithMissingCsvWritesNothing() throws Exception {
        String[] result = run("missing.csv");
        assertEquals("Done\n", result[0]);
        // Splitting at the first colon compares only the prefix and exception class, not the
        // message that follows.
        assertEquals("ex java.io.FileNotFoundException", result[1].split(":")[0]);
        assertFalse(xml.exists());
        assertFalse(java.exists());
    }

    @Test
    public void publicCallsAppendTheGeneratedText() throws Exception {
        // The expected text shows quotes inside an unquoted field being dropped.
        writeCsv("in.csv", "-3,USER_NOT_FOUND,No \"such\" user\n");
        GenErrorFile generator = new GenErrorFile(new File(work, "in.csv").getPath());
        StringBuilder builder = new StringBuilder("start\n");
        // Each call appends in turn after "start\n"; runJava adds only the constant lines and
        // runJavaCreateError only the create method, without package, class or closing brace.
        generator.runXml(builder);
        generator.runJava(builder);
        generator.runJavaCreateError(builder);
        assertEquals("start\n\t<string name=\"exception.user.not.found\">No such user</string>\n"
                + "\tpublic static final int USER_NOT_FOUND = -3;\n"
                + "  public static String create(Context context, int errorCode) {\n"
                + "            switch (errorCode) {\n"
                + "\t\tcase USER_NOT_FOUND:\n\t\t\treturn context.getString(R.string.exception_user_not_found);\n\n"
                + "            }\n"
                + "            return null;\n"
                + "        }", builder.toString());
    }

    @Test
    public void xmlKeepsCommasInTheMessageAndEscapesIt() throws Exception {
        // The quoted first message keeps its comma; the second checks escaping: ' becomes \', <
        // becomes &lt;, & becomes &amp;, while > stays.
        writeCsv("in.csv", "-2,SERVER_ERROR,\"Busy, try again\"\n-4,BAD_NAME,Tom's <name> & co\n");
        StringBuilder builder = new StringBuilder();
        new GenErrorFile(new File(work, "in.csv").getPath()).runXml(builder);
        assertEquals("\t<string name=\"exception.server.error\">Busy, try again</string>\n"
                + "\t<string name=\"exception.bad.name\">Tom\\'s &lt;name> &amp; co</string>\n", builder.toString());
    }
}

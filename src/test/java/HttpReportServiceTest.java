/*
 * Tests HttpReportService against a local HTTP server, started fresh on a free port for each test,
 * which records each request carrying the right subscription key as "method path body" and answers
 * 401 to any other key. Each test fills one Properties object with base URL, paths, key and batch
 * size, then compares the recorded lines: executions go out as PUT to their path plus identifier,
 * single tests and batches as POST.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ch.config.ConfigProperties;
import com.ch.model.ExecutionReport;
import com.ch.model.Report;
import com.ch.model.TestReport;
import com.ch.service.impl.HttpReportService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpReportServiceTest {

    private static final String EXECUTION = "{\"executionId\":\"e1\",\"status\":\"DONE\"}";

    /**
     * Written by the server's handler thread and read by the test thread, hence a thread-safe
     * list.
     */
    private final List<String> kept = new CopyOnWriteArrayList<>();
    private final Properties properties = new Properties();
    private final HttpReportService service = new HttpReportService();
    private HttpServer server;

    @BeforeEach
    void startStub() throws Exception {
        server = ReportApiStub.start(0, "test-key", kept);
        // Port 0 lets the system pick a free port, which the base URL reads back from the bound
        // address.
        properties.put("CH_API_BASE_URL", "http://127.0.0.1:" + server.getAddress().getPort());
        properties.put("CH_EXECUTION_REPORT_API_URI", "/executions");
        properties.put("CH_TEST_REPORT_API_URI", "/testreports");
        properties.put("CH_BATCH_TEST_REPORT_API_URI", "/batch");
        properties.put("CH_SUBSCRIPTION_KEY", "test-key");
        properties.put("BATCH_SIZE", "2");
    }

    @AfterEach
    void stopStub() {
        server.stop(0);
    }

    /**
     * Built on each call so it sees property changes a test makes first; ConfigProperties keeps a
     * reference to this same Properties object.
     */
    private ConfigProperties config() {
        return new ConfigProperties(properties);
    }

    private static ExecutionReport execution(String executionId) {
        ExecutionReport execution = new ExecutionReport();
        execution.setExecutionId(executionId);
        execution.setStatus("DONE");
        return execution;
    }

    private static TestReport test(String testName, String status) {
        TestReport test = new TestReport();
        test.setExecutionId("e1");
        test.setTestName(testName);
        test.setStatus(status);
        return test;
    }

    private static String json(String testName) {
        return "{\"executionId\":\"e1\",\"testName\":\"" + testName + "\",\"status\":\"PASSED\"}";
    }

    @Test
    void exportExecutionReportPutsIt() throws Exception {
        service.exportExecutionReport(execution("e1"), config());
        assertEquals(List.of("PUT /executions/e1 " + EXECUTION), kept);
    }

    @Test
    void exportTestReportPostsIt() throws Exception {
        service.exportTestReport(test("t1", "PASSED"), config());
        assertEquals(List.of("POST /testreports " + json("t1")), kept);
    }

    @Test
    void exportTestReportSavesARefusedPayloadInRequest(@TempDir Path dir) throws Exception {
        // The server answers 401 to this key, so neither report is recorded and the service is
        // expected to keep both payloads instead.
        properties.put("CH_SUBSCRIPTION_KEY", "wrong-key");
        String userDir = System.getProperty("user.dir");
        // Saved payloads are expected under user.dir, so it points at the temporary directory;
        // finally restores it so later tests are unaffected.
        System.setProperty("user.dir", dir.toString());
        try {
            service.exportTestReport(test("t1", "PASSED"), config());
            service.exportTestReport(test("t2", "PASSED"), config());
        } finally {
            System.setProperty("user.dir", userDir);
        }
        File[] saved = dir.resolve("request").toFile().listFiles();
        // Both refused payloads must share one file, each followed by a newline, in sending order.
        assertEquals(1, saved.length);
        assertEquals(json("t1") + "\n" + json("t2") + "\n", Files.readString(saved[0].toPath()));
    }

    @Test
    void exportBatchExecutionReportPutsItsExecutionReport() throws Exception {
        Report report = new Report();
        // Only the execution report is set; the test list stays null and the export must still
        // produce exactly one PUT.
        report.setExecutionReport(execution("e1"));
        service.exportBatchExecutionReport(report, config());
        assertEquals(List.of("PUT /executions/e1 " + EXECUTION), kept);
    }

    @Test
    void exportBatchTestReportPostsBatchesOfBatchSize() throws Exception {
        Report report = new Report();
        // Five reports with BATCH_SIZE 2 must give batches of 2, 2 and 1, posted in list order.
        report.setTestReports(List.of(test("t1", "PASSED"), test("t2", "PASSED"), test("t3", "PASSED"),
                test("t4", "PASSED"), test("t5", "PASSED")));
        service.exportBatchTestReport(report, config());
        assertEquals(List.of("POST /batch {\"data\":[" + json("t1") + "," + json("t2") + "]}",
                "POST /batch {\"data\":[" + json("t3") + "," + json("t4") + "]}",
                "POST /batch {\"data\":[" + json("t5") + "]}"), kept);
    }

    @Test
    void settingErrorsStopTheExport() {
        // An empty key must fail before any request; after BATCH_SIZE is removed, the error must
        // name that setting.
        properties.put("CH_SUBSCRIPTION_KEY", "");
        assertEquals("Subscription is mandatory",
                assertThrows(Exception.class, () -> service.exportExecutionReport(execution("e1"), config())).getMessage());
        properties.remove("BATCH_SIZE");
        assertEquals(true, assertThrows(Exception.class,
                () -> service.exportTestReport(test("t1", "PASSED"), config())).getMessage().contains("BATCH_SIZE"));
        assertEquals(List.of(), kept);
    }

    @Test
    void reportsLackingAMandatoryFieldAreNotSent() throws Exception {
        // execution("") gives an empty identifier, which must count as missing just like null.
        assertEquals("executionId is mandatory",
                assertThrows(Exception.class, () -> service.exportExecutionReport(execution(""), config())).getMessage());
        assertEquals("testName is mandatory",
                assertThrows(Exception.class, () -> service.exportTestReport(test(null, "PASSED"), config())).getMessage());
        Report report = new Report();
        // The first entry is valid, yet the empty recorded list below shows nothing was posted,
        // not even that entry.
        report.setTestReports(List.of(test("t1", "PASSED"), test("t2", null)));
        assertEquals("status is mandatory",
                assertThrows(Exception.class, () -> service.exportBatchTestReport(report, config())).getMessage());
        assertEquals(List.of(), kept);
    }
}

package com.fendenor.infinityassist;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jbpm.workflow.instance.impl.WorkflowProcessInstanceImpl;
import org.json.JSONArray;
import org.json.JSONObject;
import org.kie.api.io.ResourceType;
import org.kie.api.runtime.KieSession;
import org.kie.internal.io.ResourceFactory;
import org.kie.internal.utils.KieHelper;

/**
 * Runs a script in a real jBPM script task, the way the host calls the helpers: a process with a
 * start event, one Java script task and an end event, in a new KieSession. The process imports the
 * Scripts classes, so a script may name them without their package.
 */
public class ScriptTaskRunner {

    /**
     * The script is spliced into a CDATA section, so it must not contain "]]>". The imports let a
     * script name these classes without their package.
     */
    private static final String PROCESS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\""
            + " xmlns:tns=\"http://www.jboss.org/drools\" targetNamespace=\"http://www.jboss.org/drools\">"
            + "<process id=\"scriptTask\" name=\"scriptTask\" tns:packageName=\"defaultPackage\" isExecutable=\"true\">"
            + "<extensionElements><tns:import name=\"com.fendenor.infinityassist.InfinityAssistScripts\"/>"
            + "<tns:import name=\"com.fendenor.infinityassist.retail.RetailDepositsScripts\"/>"
            + "<tns:import name=\"com.fendenor.infinityassist.retail.RetailScripts\"/>"
            + "<tns:import name=\"com.fendenor.infinityassist.sme.SMEScripts\"/>"
            + "<tns:import name=\"com.soltatro.corporatelos.closing.ClosingScripts\"/>"
            + "<tns:import name=\"com.soltatro.corporatelos.underwriting.DecisionScript\"/></extensionElements>"
            + "<startEvent id=\"start\"/>"
            + "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"script\"/>"
            + "<scriptTask id=\"script\" name=\"script\" scriptFormat=\"http://www.java.com/java\">"
            + "<script><![CDATA[%s]]></script></scriptTask>"
            + "<sequenceFlow id=\"f2\" sourceRef=\"script\" targetRef=\"end\"/>"
            + "<endEvent id=\"end\"/>"
            + "</process></definitions>";

    /** Runs the script with the given starting variables and returns the completed process's variables. */
    public static Map<String, Object> run(String script, Map<String, Object> variables) {
        // Each run compiles the process into a fresh session, so no state carries over between
        // runs.
        KieSession session = new KieHelper()
                .addResource(ResourceFactory.newByteArrayResource(
                        String.format(PROCESS, script).getBytes(StandardCharsets.UTF_8)), ResourceType.BPMN2)
                .build().newKieSession();
        try {
            // The process has no wait state, so startProcess returns only after the end event, and
            // the returned variables include everything the script set.
            return ((WorkflowProcessInstanceImpl) session.startProcess("scriptTask", variables)).getVariables();
        } finally {
            // Disposed in finally so a script that throws still releases the session.
            session.dispose();
        }
    }

    /**
     * For the tests: runs the script with single quotes standing for double quotes, starting with
     * the given name, value pairs.
     */
    public static Map<String, Object> call(String script, Object... namesAndValues) {
        // Only the script has its quotes swapped; values are passed unchanged, so a script cannot
        // hold a literal apostrophe.
        return run(script.replace('\'', '"'), map(namesAndValues));
    }

    /** For the tests: what the script, run as call runs it, printed. */
    public static String printed(String script, Object... namesAndValues) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // System.out is swapped for the whole JVM, so output from anything running at the same
        // time is captured too.
        System.setOut(new PrintStream(bytes, true));
        try {
            call(script, namesAndValues);
        } finally {
            // Restored in finally so a failing call does not leave System.out redirected.
            System.setOut(out);
        }
        // Decoded with the platform default charset.
        return bytes.toString();
    }

    /** A HashMap of the given name, value pairs. */
    public static HashMap<String, Object> map(Object... namesAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Needs an even count of arguments; an odd count throws ArrayIndexOutOfBoundsException. A
        // repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Every name must be a String, or the cast throws ClassCastException.
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    /** JSON text written with single quotes, as the tests write it. */
    public static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    /** One document of a document service response, as JSON text. */
    public static String doc(String category, String type, String status, String partyId) {
        // Fields are pasted in without escaping, and any single quote in them becomes a double
        // quote, so values must hold neither.
        return json("{'documentCategory':'" + category + "','documentType':'" + type + "','documentStatus':'" + status
                + "','partyId':'" + partyId + "'}");
    }

    /** A document service response holding the given documents. */
    public static String docs(String... docs) {
        // With no documents this gives {"documents":[]}.
        return "{\"documents\":[" + String.join(",", docs) + "]}";
    }

    /** args[0]: the script; args[1]: a JSON file of starting variables. Prints the variables, sorted by name. */
    public static void main(String[] args) throws Exception {
        // The file must hold a JSON object at top level.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        @SuppressWarnings("unchecked")
        Map<String, Object> variables = (Map<String, Object>) plain(json);
        // The TreeMap sorts output by variable name.
        new TreeMap<>(run(args[0], variables)).forEach((name, value) -> System.out.println(name + " = " + value));
    }

    /** JSON objects become HashMap, arrays ArrayList, decimals Double; other values stay as parsed. */
    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (String key : ((JSONObject) value).keySet()) {
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (Object item : (JSONArray) value) {
                list.add(plain(item));
            }
            return list;
        }
        if (value instanceof BigDecimal) {
            // Decimal numbers reach the scripts as Double, for example 0.3 becomes the double 0.3.
            return ((BigDecimal) value).doubleValue();
        }
        // JSON null is turned into a Java null, so a script sees the same value as for an unset
        // variable.
        return value == JSONObject.NULL ? null : value;
    }
}

/*
 * Checks the RetailDepositsScripts helpers by running each one inside a real jBPM script task
 * through ScriptTaskRunner.call and asserting on the process variables it leaves behind. Scripts
 * and JSON are written with single quotes, which call and json turn into double quotes before the
 * engine or the JSON parser sees them. Every call builds and disposes of its own session, so when
 * a test reuses v, each call starts only from the variables passed to it. The last test captures
 * standard output to require that bad input is printed as an exception instead of escaping the
 * task.
 */
package com.fendenor.infinityassist.retail;

import static com.fendenor.infinityassist.ScriptTaskRunner.call;
import static com.fendenor.infinityassist.ScriptTaskRunner.json;
import static com.fendenor.infinityassist.ScriptTaskRunner.map;
import static com.fendenor.infinityassist.ScriptTaskRunner.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class RetailDepositsScriptsTest {

    /**
     * Three related parties with roles '01', '02' and '03'; the parties test expects the '01'
     * party as applicant and the other two as co-applicants.
     */
    private static final String PARTIES = json("{'relatedParties':[{'relatedPartyId':'NNVF1','relatedPartyRole':'01'},"
            + "{'relatedPartyId':'ENVF2','relatedPartyRole':'02'},{'relatedPartyId':'X3','relatedPartyRole':'03'}]}");
    /**
     * getVariable returns Object, so the cast is needed to reach the String overload; the single
     * quotes around r become double quotes only when call runs the script.
     */
    private static final String DECISION = "RetailDepositsScripts.checkDepositsDecision(kcontext, (String) kcontext.getVariable('r'));";
    private static final String FUNDING = "RetailDepositsScripts.checkFundingStatus(kcontext);";

    @Test
    public void ids() {
        // All four setters run in one script task, each reading a different variable: setRequestId
        // reads response, setTransactionId reads receiptResponse, and the other two take the JSON
        // read from f and a.
        Map<String, Object> v = call("RetailDepositsScripts.setRequestId(kcontext); RetailDepositsScripts.setTransactionId(kcontext);"
                + "RetailDepositsScripts.setProductLineId(kcontext, (String) kcontext.getVariable('f'));"
                + "RetailDepositsScripts.setApplicationStatus(kcontext, (String) kcontext.getVariable('a'));",
                "response", json("{'requestId':'R1'}"), "receiptResponse", json("{'transactionId':'T1'}"),
                "f", json("{'productLineId':'PL1'}"), "a", json("{'status':'Submitted'}"));
        // List equality checks values and order at once, so two swapped variables would fail here.
        assertEquals(Arrays.asList("R1", "T1", "PL1", "Submitted"),
                Arrays.asList(v.get("requestId"), v.get("transactionId"), v.get("productLineId"), v.get("status")));
    }

    @Test
    public void parties() {
        Map<String, Object> v = call("RetailDepositsScripts.setParties(kcontext, (String) kcontext.getVariable('r'));"
                + "RetailDepositsScripts.setPartiesByApplicantType(kcontext, (String) kcontext.getVariable('r'));"
                + "RetailDepositsScripts.setPartyIdList(kcontext, (String) kcontext.getVariable('r'));", "r", PARTIES);
        // Set equality ignores the set's class and order, so whatever Set the script stores can
        // equal Collections.singleton.
        assertEquals(Collections.singleton("NNVF1"), v.get("prospectParties"));
        assertEquals(Collections.singleton("ENVF2"), v.get("existingParties"));
        // X3 is in neither prospectParties nor existingParties, yet it is a co-applicant and in
        // both full id sets, so the role split and the prospect/existing split are checked
        // separately.
        assertEquals("NNVF1", v.get("applicantPartyId"));
        assertEquals(new HashSet<>(Arrays.asList("ENVF2", "X3")), v.get("coApplicantPartyIds"));
        // partyIds and partyList come from different helpers but are expected to hold the same
        // three ids.
        assertEquals(new HashSet<>(Arrays.asList("NNVF1", "ENVF2", "X3")), v.get("partyIds"));
        assertEquals(new HashSet<>(Arrays.asList("NNVF1", "ENVF2", "X3")), v.get("partyList"));
    }

    @Test
    public void facilitiesByStatus() {
        // F1 carries approvalStatusId '03' and F2 '01'; each filter below is expected to keep
        // exactly one of them, as a List.
        String facilities = json("{'facilities':[{'facilityId':'F1','approvalStatusId':'03'},{'facilityId':'F2','approvalStatusId':'01'}]}");
        assertEquals(Collections.singletonList("F1"), call("RetailDepositsScripts.setUnderReviewFacilities(kcontext, (String) kcontext.getVariable('r'));",
                "r", facilities).get("facilitiesList"));
        assertEquals(Collections.singletonList("F2"), call("RetailDepositsScripts.setApprovedFacilities(kcontext, (String) kcontext.getVariable('r'));",
                "r", facilities).get("facilitiesList"));
    }

    @Test
    public void depositsDecision() {
        // F2's decision comes first, so the method has to match on the facilityId variable rather
        // than take the first entry; F1, final with decisionId '02', is expected to give
        // approvalStatusId '01'.
        Map<String, Object> v = call(DECISION, "facilityId", "F1", "r", json("{'decisions':[{'facilityId':'F2','finalDecision':true,'decisionId':'02'},"
                + "{'facilityId':'F1','finalDecision':true,'decisionId':'02'}]}"));
        assertEquals(true, v.get("hasDecision"));
        assertEquals("01", v.get("approvalStatusId"));
    }

    @Test
    public void depositsDecisionDeclinedOrMissing() {
        // finalDecision is a string here and a boolean above, and both are expected to count as
        // final; decisionId '03' is expected to give approvalStatusId '02'.
        Map<String, Object> v = call(DECISION, "facilityId", "F1", "r", json("{'decisions':[{'facilityId':'F1','finalDecision':'true','decisionId':'03'}]}"));
        assertEquals(true, v.get("hasDecision"));
        assertEquals("02", v.get("approvalStatusId"));
        // A decision that is not final gives hasDecision false, and so does a response with no
        // decisions array at all.
        v = call(DECISION, "facilityId", "F1", "r", json("{'decisions':[{'facilityId':'F1','finalDecision':false,'decisionId':'02'}]}"));
        assertEquals(false, v.get("hasDecision"));
        assertEquals(false, call(DECISION, "facilityId", "F1", "r", "{}").get("hasDecision"));
    }

    @Test
    public void coreReference() {
        // effectiveDate is expected to be copied to startDate alongside the ACCOUNT reference.
        Map<String, Object> v = call("RetailDepositsScripts.setCoreReferenceMap(kcontext);",
                "accountResponse", json("{'accountID':'A1','effectiveDate':'2026-01-01'}"));
        assertEquals(map("id", "A1", "type", "ACCOUNT"), v.get("coreReference"));
        assertEquals("2026-01-01", v.get("startDate"));
        // The card variant takes its id from cardNumber, labels the reference 'Card' and sets no
        // startDate.
        v = call("RetailDepositsScripts.setCoreReferenceMapForCard(kcontext);", "accountResponse", json("{'cardNumber':'C1'}"));
        assertEquals(map("id", "C1", "type", "Card"), v.get("coreReference"));
        assertNull(v.get("startDate"));
    }

    @Test
    public void dueDate() {
        // Only the date before the 'T' is compared, five days after today, because the time of day
        // differs from run to run.
        String dueDate = (String) call("RetailDepositsScripts.getTaskDueDate(5, kcontext);").get("dueDate");
        assertTrue(dueDate, dueDate.startsWith(LocalDate.now().plusDays(5) + "T"));
    }

    @Test
    public void configurationValue() {
        // With two Configuration entries, the first entry's value is expected.
        assertEquals("V1", call("RetailDepositsScripts.setConfigParameterValue(kcontext, (String) kcontext.getVariable('r'));",
                "r", json("{'Configuration':[{'value':'V1'},{'value':'V2'}]}")).get("configurationValue"));
    }

    @Test
    public void activeFunding() {
        // assertEquals with "true" rejects a Boolean, so result must be the string; one entry at
        // '01' among others is enough.
        assertEquals("true", call(FUNDING, "response", json("{'funding':[{'fundingAcctStatus':'02'},{'fundingAcctStatus':'01'}]}")).get("result"));
    }

    @Test
    public void noActiveFunding() {
        // No entry at '01', an empty funding array and a missing funding key all give the string
        // "false".
        assertEquals("false", call(FUNDING, "response", json("{'funding':[{'fundingAcctStatus':'02'}]}")).get("result"));
        assertEquals("false", call(FUNDING, "response", json("{'funding':[]}")).get("result"));
        assertEquals("false", call(FUNDING, "response", "{}").get("result"));
    }

    @Test
    public void fundingProducts() {
        // The second product has no FundingCDPlanId; it is expected with an empty string in its
        // place, and the list keeps input order.
        Map<String, Object> v = call("RetailDepositsScripts.setFundingData(kcontext);",
                "applicationData", json("{'fundingProducts':[{'FundingProductId':'P1','FundingCDPlanId':'C1'},{'FundingProductId':'P2'}]}"));
        assertEquals(Arrays.asList(map("FundingProductId", "P1", "FundingCDPlanId", "C1"), map("FundingProductId", "P2", "FundingCDPlanId", "")),
                v.get("fundingProducts"));
    }

    @Test
    public void waitForSignal() {
        // 'AutoApproved' leaves hasSignal false, while 'Submitted' sets it true.
        assertEquals(false, call("RetailDepositsScripts.checkApplicationStatus(kcontext, 'AutoApproved');").get("hasSignal"));
        assertEquals(true, call("RetailDepositsScripts.checkApplicationStatus(kcontext, 'Submitted');").get("hasSignal"));
    }

    @Test
    public void failuresArePrinted() {
        // Each call gets input it cannot use: '{}' lacks the keys the method reads, the
        // kcontext-only setters find no matching data in response or find no accountResponse, and
        // checkApplicationStatus gets null.
        for (String method : new String[] {"setRequestId(kcontext)", "setTransactionId(kcontext)", "setProductLineId(kcontext, '{}')",
                "setApplicationStatus(kcontext, '{}')", "setParties(kcontext, '{}')", "setPartiesByApplicantType(kcontext, '{}')",
                "setUnderReviewFacilities(kcontext, '{}')", "setApprovedFacilities(kcontext, '{}')", "setCoreReferenceMap(kcontext)",
                "checkDepositsDecision(kcontext, (String) kcontext.getVariable('response'))", "setCoreReferenceMapForCard(kcontext)",
                "setConfigParameterValue(kcontext, '{}')", "checkApplicationStatus(kcontext, null)"}) {
            // printed captures System.out during the run; an exception thrown out of the script
            // task would make call throw and error the test before the output is checked, so each
            // method must catch and print its failure.
            assertTrue(method, printed("RetailDepositsScripts." + method + ";", "response", json("{'decisions':[]}")).contains("Exception: "));
        }
    }
}

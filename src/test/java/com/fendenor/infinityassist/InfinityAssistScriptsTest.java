/*
 * Checks the InfinityAssistScripts helpers by running each as a script string through
 * ScriptTaskRunner.call, with name/value pairs as its starting process variables. Each test then
 * asserts on the variable map that comes back. Inputs are mostly JSON text from json, sometimes
 * nested as strings inside other JSON. Several tests chain scripts in one call so that later steps
 * see the variables earlier ones set.
 */
package com.fendenor.infinityassist;

import static com.fendenor.infinityassist.ScriptTaskRunner.call;
import static com.fendenor.infinityassist.ScriptTaskRunner.json;
import static com.fendenor.infinityassist.ScriptTaskRunner.map;
import static com.fendenor.infinityassist.ScriptTaskRunner.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class InfinityAssistScriptsTest {

    /**
     * Reads process variable 'r' as a String and passes it to validateFunding; the tests read the
     * outcome from variable "result".
     */
    private static final String VALIDATE = "InfinityAssistScripts.validateFunding(kcontext, (String) kcontext.getVariable('r'));";
    /**
     * Runs both funding steps in one script, so setfinalDispMap sees what
     * prepareProcessVariablesForFunding just set. Appending the script twice simulates two
     * successive customer actions.
     */
    private static final String FUNDING = "InfinityAssistScripts.prepareProcessVariablesForFunding(kcontext, (java.util.Map) kcontext.getVariable('s'));"
            + "InfinityAssistScripts.setfinalDispMap(kcontext);";

    @Test
    public void errorVariablesPreferCapitalisedIds() {
        // RequestId "R1" must win over AdditionalParameters' "R2". facilityId "F2" comes from
        // AdditionalParameters, partyId stays null with no source, and application is "Corporate".
        Map<String, Object> v = call("InfinityAssistScripts.setErrorVariables(kcontext);", "RequestId", "R1",
                "AdditionalParameters", map("requestId", "R2", "facilityId", "F2"));
        assertEquals("R1", v.get("requestId"));
        assertEquals("F2", v.get("facilityId"));
        assertNull(v.get("partyId"));
        assertEquals("Corporate", v.get("application"));
    }

    @Test
    public void documentLists() {
        String docs = json("[{'documentId':'D1','documentType':'T1'}]");
        // documentsList goes in as a string value, so the script must parse JSON nested inside the
        // JSON response. Each document gains referenceId from partyId.
        Map<String, Object> v = call("InfinityAssistScripts.setDocumentListForReference(kcontext);",
                "partyId", "P1", "requestResponse", new JSONObject().put("documentsList", docs).toString());
        Map<?, ?> doc = (Map<?, ?>) ((List<?>) v.get("documentsList")).get(0);
        assertEquals(Arrays.asList("D1", "T1", "P1"), Arrays.asList(doc.get("documentId"), doc.get("documentType"), doc.get("referenceId")));

        // Only the entry with appliesTo '02' survives: D1 with '01' and D3 with no appliesTo are
        // dropped. The kept entry gains arrangementId from accountNumber.
        docs = json("[{'documentId':'D1','appliesTo':'01'},{'documentId':'D2','appliesTo':'02'},{'documentId':'D3'}]");
        v = call("InfinityAssistScripts.setDocumentListForArrangmentId(kcontext);",
                "accountNumber", "A1", "requestResponse", new JSONObject().put("documents", docs).toString());
        List<?> list = (List<?>) v.get("documentsList");
        assertEquals(1, list.size());
        assertEquals("D2", ((Map<?, ?>) list.get(0)).get("documentId"));
        assertEquals("A1", ((Map<?, ?>) list.get(0)).get("arrangementId"));
    }

    @Test
    public void copyOperationRequests() {
        String script = "InfinityAssistScripts.setRequestDetailsforCopyOperation(kcontext);";
        // FACILITY case: documentsList returns as JSON text under documentList, and
        // submitDealRequest gets sourceOfApplication "01". FixedMarginRate goes into
        // pricingRequest without borrowerRate, and simulations become a list of JSON strings.
        Map<String, Object> v = call(script, "response", json("{'documentsList':[{'documentId':'D1'}],'partyId':'P1','currencyId':'USD',"
                + "'productGroupRef':'G1','productLineRef':'FACILITY','FixedMarginRate':'2','year':'2024','simulations':[{'id':1}]}"));
        assertEquals(json("[{'documentId':'D1'}]"), v.get("documentList"));
        assertEquals("P1", v.get("partyId"));
        assertEquals("01", ((Map<?, ?>) v.get("submitDealRequest")).get("sourceOfApplication"));
        Map<?, ?> pricing = (Map<?, ?>) v.get("pricingRequest");
        assertEquals("2", pricing.get("FixedMarginRate"));
        assertFalse(pricing.containsKey("borrowerRate"));
        assertEquals("2024", ((Map<?, ?>) v.get("financialRequest")).get("year"));
        assertEquals("USD", v.get("currencyId"));
        assertEquals("G1", v.get("productGroupRef"));
        assertEquals(Collections.singletonList(json("{'id':1}")), v.get("simulations"));

        // MORTGAGE case: the percent sign is stripped, so '4.5%' becomes "4.5", and
        // FixedMarginRate is not carried over.
        v = call(script, "response", json("{'documentsList':[],'productLineRef':'MORTGAGE','indicativeBorrowerRate':'4.5%'}"));
        pricing = (Map<?, ?>) v.get("pricingRequest");
        assertEquals("4.5", pricing.get("indicativeBorrowerRate"));
        assertFalse(pricing.containsKey("FixedMarginRate"));
    }

    @Test
    public void validateFunding() {
        assertEquals(true, call(VALIDATE, "r", json("{'funding':[{'fundingAcctStatus':'01'},{'fundingAcctStatus':'01'}]}")).get("result"));
    }

    @Test
    public void validateFundingFailsWithoutAnActiveAccount() {
        // A single '02' account, a mix with one account not '01', an empty funding list and a
        // missing funding key must all give false.
        assertEquals(false, call(VALIDATE, "r", json("{'funding':[{'fundingAcctStatus':'02'}]}")).get("result"));
        assertEquals(false, call(VALIDATE, "r", json("{'funding':[{'fundingAcctStatus':'01'},{'fundingAcctStatus':'03'}]}")).get("result"));
        assertEquals(false, call(VALIDATE, "r", json("{'funding':[]}")).get("result"));
        assertEquals(false, call(VALIDATE, "r", "{}").get("result"));
    }

    @Test
    public void customerActionSignal() {
        // Notary action: the Notary value is copied to isNotaryProvided and CustomerActionflag is
        // set.
        Map<String, Object> v = call(FUNDING, "customerActionName", "DisbursementNotaryDetails",
                "s", Collections.singletonMap("Response", json("{'Notary':'yes'}")));
        assertEquals("yes", v.get("isNotaryProvided"));
        assertEquals(true, v.get("CustomerActionflag"));

        // Two actions in one run. The DisbursementDetails pass fills the amount, strips '50%' to
        // "50" and adds currencyId "USD", which is absent from the input. The AccountDetails pass
        // then adds bankName, plus routeNumber from RoutingCode, into the same final map, and both
        // flags stay true.
        v = call(FUNDING + "kcontext.setVariable('customerActionName', 'AccountDetails');"
                + "kcontext.setVariable('s', kcontext.getVariable('s2'));" + FUNDING,
                "customerActionName", "DisbursementDetails",
                "s", Collections.singletonMap("Response", json("{'DisbursementType':'F','Disbursements':[{'DisbursementAmount':'100','DisbursementPercentage':'50%'}]}")),
                "s2", Collections.singletonMap("Response", json("{'BankName':'B1','RoutingCode':'R1'}")));
        Map<?, ?> disbursement = (Map<?, ?>) v.get("payloadDisbursementMapfinal");
        assertEquals(Arrays.asList("100", "50", "USD", "B1", "R1"), Arrays.asList(disbursement.get("totalAmount"),
                disbursement.get("disbursementPercentage"), disbursement.get("currencyId"), disbursement.get("bankName"), disbursement.get("routeNumber")));
        assertEquals(true, v.get("DisbursementDetailsflag"));
        assertEquals(true, v.get("AccountDetailsflag"));

        // Repayment action starting from an empty payloadRepaymentMap: with BankType 'T',
        // SwiftCode "S1" is expected in routeNumber.
        v = call(FUNDING, "customerActionName", "RepaymentAccountDetails", "payloadRepaymentMap", map(),
                "s", Collections.singletonMap("Response", json("{'BankType':'T','SwiftCode':'S1'}")));
        assertEquals("S1", ((Map<?, ?>) v.get("payloadRepaymentMap")).get("routeNumber"));
        assertEquals(true, v.get("RepaymentAccountDetailsflag"));

        // A Response of "{}" with no disbursement data leaves CustomerActionflag false and never
        // sets DisbursementDetailsflag.
        v = call(FUNDING, "customerActionName", "DisbursementDetails", "s", Collections.singletonMap("Response", "{}"));
        assertEquals(false, v.get("CustomerActionflag"));
        assertNull(v.get("DisbursementDetailsflag"));
    }

    @Test
    public void drawings() {
        // drawingsMap maps each drawingId to its approvedAmount. The id list is expected as "10"
        // then "9", the opposite of the input order.
        Map<String, Object> v = call("InfinityAssistScripts.setDrawingsDetails(kcontext);", "DrawingResponse",
                json("{'drawings':[{'drawingId':'9','approvedAmount':'90'},{'drawingId':'10','approvedAmount':'100'}]}"));
        assertEquals(Arrays.asList("10", "9"), v.get("DrawingIdsList"));
        assertEquals("90", ((Map<?, ?>) v.get("drawingsMap")).get("9"));
    }

    @Test
    public void customerStatus() {
        String script = "InfinityAssistScripts.setCustomerStatus(kcontext, (String) kcontext.getVariable('r'));";
        // The Configuration value becomes customerStatus; isProspect is true for "prospect" and
        // false for "CUSTOMER".
        Map<String, Object> v = call(script, "r", json("{'Configuration':[{'value':'prospect'}]}"));
        assertEquals("prospect", v.get("customerStatus"));
        assertEquals(true, v.get("isProspect"));
        assertEquals(false, call(script, "r", json("{'Configuration':[{'value':'CUSTOMER'}]}")).get("isProspect"));
    }

    @Test
    public void allPartyIds() {
        // P1 appears twice but counts once. Comparing against a HashSet also requires partyList to
        // be a Set, because Set equality rejects a List.
        Map<String, Object> v = call("InfinityAssistScripts.setAllPartyIds(kcontext, (String) kcontext.getVariable('r'));",
                "r", json("{'relatedParties':[{'relatedPartyId':'P1'},{'relatedPartyId':'P2'},{'relatedPartyId':'P1'}]}"));
        assertEquals(new HashSet<>(Arrays.asList("P1", "P2")), v.get("partyList"));
    }

    @Test
    public void failuresArePrinted() {
        // Each method runs against sparse inputs: requestResponse "{}" and a response whose
        // Configuration array is empty. Each must print text containing "Exception: ", and the
        // method name labels a failing assertion.
        for (String method : new String[] {"setDocumentListForReference(kcontext)", "setDocumentListForArrangmentId(kcontext)",
                "setRequestDetailsforCopyOperation(kcontext)", "setCustomerStatus(kcontext, (String) kcontext.getVariable('response'))"}) {
            assertTrue(method, printed("InfinityAssistScripts." + method + ";", "requestResponse", "{}", "response", json("{'Configuration':[]}"))
                    .contains("Exception: "));
        }
    }

    @Test
    public void pricingUpdate() {
        // Previous pricing P1 has status '02', rate "5" and one comment. updatePricings must reset
        // status to "01", copy pricingComments as comments, and return pricing as JSON array text.
        String previous = json("{'pricing':[{'pricingId':'P1','status':'02','indicativeBorrowerRate':'5','pricingComments':[{'comment':'c'}]}]}");
        Map<String, Object> v = call("InfinityAssistScripts.updatePricings(kcontext, (String) kcontext.getVariable('p'));"
                + "InfinityAssistScripts.differenceInIndicativeBorrowerRate(kcontext, (String) kcontext.getVariable('p'), (String) kcontext.getVariable('u'));",
                "p", previous, "u", json("{'pricing':[{'pricingId':'P1','indicativeBorrowerRate':'6'}]}"));
        JSONObject pricing = new JSONArray((String) ((Map<?, ?>) v.get("updatePricingRequestParams")).get("pricing")).getJSONObject(0);
        assertEquals("01", pricing.get("status"));
        assertEquals("c", pricing.getJSONArray("comments").getJSONObject(0).get("comment"));
        // A rate of 5 before and 6 in the update for P1 counts as a difference.
        assertEquals(true, v.get("differenceInIndicativeBorrowerRate"));

        // Expected false when the update holds P2, which has no previous entry, and lower-case
        // 'p1' carrying P1's old rate 5.
        v = call("InfinityAssistScripts.differenceInIndicativeBorrowerRate(kcontext, (String) kcontext.getVariable('p'), (String) kcontext.getVariable('u'));",
                "p", previous, "u", json("{'pricing':[{'pricingId':'P2','indicativeBorrowerRate':'6'},{'pricingId':'p1','indicativeBorrowerRate':'5'}]}"));
        assertEquals(false, v.get("differenceInIndicativeBorrowerRate"));
    }
}

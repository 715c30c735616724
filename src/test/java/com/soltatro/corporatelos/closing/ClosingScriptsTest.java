/*
 * Checks the ClosingScripts process-script helpers by running them through ScriptTaskRunner.call,
 * with variables given as name and value pairs. Most cases read back the 'result' variable they
 * set. Inputs are JSON strings and document lists built by the runner's helpers, with every
 * document here owned by party P1. Cases cover condition and compliance status checks at facility
 * and deal level, funding rules per facility type, and signed and approved document checks. They
 * also cover the list of subprocesses to start, the deal fulfilment payload and the draw
 * commitment schedule.
 */
package com.soltatro.corporatelos.closing;

import static com.fendenor.infinityassist.ScriptTaskRunner.call;
import static com.fendenor.infinityassist.ScriptTaskRunner.docs;
import static com.fendenor.infinityassist.ScriptTaskRunner.json;
import static com.fendenor.infinityassist.ScriptTaskRunner.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fendenor.infinityassist.ScriptTaskRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ClosingScriptsTest {

    /**
     * Runs one ClosingScripts method that takes only kcontext and returns its 'result' variable,
     * or null when the method sets none.
     */
    private static Object result(String method, Object... variables) {
        return call("ClosingScripts." + method + "(kcontext);", variables).get("result");
    }

    /**
     * Shorthand for a document owned by party P1, since these checks don't vary the party.
     */
    private static String doc(String category, String type, String status) {
        return ScriptTaskRunner.doc(category, type, status, "P1");
    }

    @Test
    public void conditions() {
        // checkConditions is expected false when a condition is still in status '01', and true
        // when all are '02' or the response has no decisions. A decision with an empty condition
        // list does not offset a pending one.
        assertEquals(false, result("checkConditions", "response", json("{'decisions':[{'conditions':[{'conditionStatus':'01'},{'conditionStatus':'01'}]}]}")));
        assertEquals(true, result("checkConditions", "response", json("{'decisions':[{'conditions':[{'conditionStatus':'02'}]}]}")));
        assertEquals(true, result("checkConditions", "response", "{}"));
        assertEquals(false, result("checkConditions", "response", json("{'decisions':[{'conditions':[{'conditionStatus':'02'},{'conditionStatus':'01'}]}]}")));
        assertEquals(false, result("checkConditions", "response", json("{'decisions':[{'conditions':[{'conditionStatus':'01'}]},{'conditions':[]}]}")));
        // checkDealConditions looks only at deal-level decisions, those whose facilityId is null
        // or empty. A pending '01' there gives false, while one on facility F1 is ignored.
        assertEquals(false, result("checkDealConditions", "response", json("{'decisions':[{'facilityId':null,'conditions':[{'conditionStatus':'01'}]}]}")));
        assertEquals(false, result("checkDealConditions", "response", json("{'decisions':[{'facilityId':'','conditions':[{'conditionStatus':'01'}]}]}")));
        assertEquals(true, result("checkDealConditions", "response", json("{'decisions':[{'facilityId':'F1','conditions':[{'conditionStatus':'01'}]},"
                + "{'facilityId':'','conditions':[{'conditionStatus':'02'}]}]}")));
    }

    @Test
    public void monitoringCompliance() {
        // A compliance entry in status '03' makes the check false, while '01' and '02' pass.
        assertEquals(true, result("checkMonitorCompliance", "response", json("{'compliances':[{'status':'01'},{'status':'02'}]}")));
        assertEquals(false, result("checkMonitorCompliance", "response", json("{'compliances':[{'status':'02'},{'status':'03'}]}")));
        // The deal variant looks only at entries with no facility, so a '03' on F1 is ignored in
        // either order. A deal-level '03' gives false, including one with null facility, party and
        // collateral IDs.
        assertEquals(true, result("checkDealMonitorCompliance", "response",
                json("{'compliances':[{'facilityId':'F1','status':'03'},{'facilityId':'','status':'01'}]}")));
        assertEquals(false, result("checkDealMonitorCompliance", "response",
                json("{'compliances':[{'facilityId':'','status':'03'},{'facilityId':'','status':'01'}]}")));
        assertEquals(true, result("checkDealMonitorCompliance", "response",
                json("{'compliances':[{'facilityId':'','status':'01'},{'facilityId':'F1','status':'03'}]}")));
        assertEquals(false, result("checkDealMonitorCompliance", "response",
                json("{'compliances':[{'facilityId':null,'partyId':null,'collateralId':null,'status':'03'}]}")));
    }

    @Test
    public void productType() {
        // facilityType is matched against the productRef values of the product groups, and the
        // matching ref is stored as facilityTypeVal.
        assertEquals("TERM.LOAN", call("ClosingScripts.getProductName(kcontext);", "facilityType", "TERM.LOAN",
                "response", json("{'productGroups':[{'products':[{'productRef':'OVERDRAFT'},{'productRef':'TERM.LOAN'}]}]}")).get("facilityTypeVal"));
    }

    @Test
    public void fundingReady() {
        // A term loan is approved when every funding account is in status '01'; an overdraft is
        // approved when the funding list is empty.
        assertEquals("Approved", result("checkFunding", "facilityTypeVal", "TERM.LOAN",
                "response", json("{'funding':[{'fundingAcctStatus':'01'},{'fundingAcctStatus':'01'}]}")));
        assertEquals("Approved", result("fundingBasedOnFacility", "facilityTypeVal", "OVERDRAFT", "response", json("{'funding':[]}")));
    }

    @Test
    public void fundingRules() {
        // A letter of credit is approved with no response at all, while fundingBasedOnFacility
        // sets no result for an overdraft without a response.
        assertEquals("Approved", result("checkFunding", "facilityTypeVal", "LETTER.OF.CREDIT"));
        assertNull(result("fundingBasedOnFacility", "facilityTypeVal", "OVERDRAFT"));
        // Term loans are rejected when an account is not '01' or the list is empty; an overdraft
        // with a funding account is rejected.
        assertEquals("Rejected", result("checkFunding", "facilityTypeVal", "TERM.LOAN",
                "response", json("{'funding':[{'fundingAcctStatus':'01'},{'fundingAcctStatus':'02'}]}")));
        assertEquals("Rejected", result("checkFunding", "facilityTypeVal", "TERM.LOAN", "response", json("{'funding':[]}")));
        assertEquals("Rejected", result("fundingBasedOnFacility", "facilityTypeVal", "OVERDRAFT",
                "response", json("{'funding':[{'fundingAcctStatus':'01'}]}")));
        assertEquals("Rejected", result("fundingBasedOnFacility", "facilityTypeVal", "TERM.LOAN", "response", json("{'funding':[]}")));
    }

    @Test
    public void documentsSignedOrApproved() {
        // Signing needs the term sheet and the facility agreement both in status '05'. A modified
        // facility needs the modification agreement in place of the facility agreement.
        assertEquals(true, result("checkSignedDocument", "response", docs(doc("agrmnt_doc", "trm_sht", "05"), doc("agrmnt_doc", "fac_agrmnt", "05"))));
        assertEquals(true, result("checkSignedDocument", "isModifiedFacility", true,
                "response", docs(doc("agrmnt_doc", "trm_sht", "05"), doc("agrmnt_doc", "mdfcn_agrmnt", "05"))));
        // isModifiedFacility may arrive as a Boolean or as the string 'true'. A term sheet with
        // one copy in '01' counts as approved even when another copy is '02'.
        assertEquals(true, result("checkApprovedDocument", "isModifiedFacility", false,
                "response", docs(doc("agrmnt_doc", "trm_sht", "02"), doc("agrmnt_doc", "trm_sht", "01"))));
        assertEquals(true, result("checkApprovedDocument", "isModifiedFacility", "true", "response", docs(doc("agrmnt_doc", "mdfcn_agrmnt", "01"))));
        // The deal check needs a deal term sheet in category deal_agrmnt_doc with status '01'.
        assertEquals(true, result("checkDealApprovedDocument", "response", docs(doc("deal_agrmnt_doc", "deal_trm_sht", "01"))));
    }

    @Test
    public void documentsNotSignedOrApproved() {
        // A facility agreement still in '01', a missing term sheet, or a modified facility without
        // its modification agreement all fail.
        assertEquals(false, result("checkSignedDocument", "response", docs(doc("agrmnt_doc", "trm_sht", "05"), doc("agrmnt_doc", "fac_agrmnt", "01"))));
        assertEquals(false, result("checkSignedDocument", "response", docs(doc("agrmnt_doc", "fac_agrmnt", "05"), doc("agrmnt_doc", "gtee", "05"))));
        assertEquals(false, result("checkSignedDocument", "isModifiedFacility", "true", "response", docs(doc("agrmnt_doc", "trm_sht", "05"))));
        // An unmodified facility is not approved by a modification agreement alone. The deal check
        // fails for a deal term sheet under the plain agreement category, or for no documents.
        assertEquals(false, result("checkApprovedDocument", "isModifiedFacility", false, "response", docs(doc("agrmnt_doc", "mdfcn_agrmnt", "01"))));
        assertEquals(false, result("checkDealApprovedDocument", "response", docs(doc("agrmnt_doc", "deal_trm_sht", "01"))));
        assertEquals(false, result("checkDealApprovedDocument", "response", docs()));
    }

    @Test
    public void processesToStart() {
        String script = "ClosingScripts.prepareProcessesList(kcontext);";
        // A new facility adds Conditions and MonitorCompliance before settlement review and
        // boarding. FundingInstructions appears when the facility is new or isFacilityAmount is
        // set, and the list order is asserted as given.
        assertEquals(Arrays.asList("CorporateLOS.Conditions", "CorporateLOS.MonitorCompliance", "CorporateLOS.SettlementReviewandBoardingApproval",
                "CorporateLOS.Boarding", "CorporateLOS.FundingInstructions"),
                call(script, "isModifiedFacility", true, "isNewFacility", true, "isFacilityAmount", false).get("processesList"));
        assertEquals(Arrays.asList("CorporateLOS.SettlementReviewandBoardingApproval", "CorporateLOS.Boarding", "CorporateLOS.FundingInstructions"),
                call(script, "isModifiedFacility", true, "isNewFacility", false, "isFacilityAmount", true).get("processesList"));
        assertEquals(Arrays.asList("CorporateLOS.SettlementReviewandBoardingApproval", "CorporateLOS.Boarding"),
                call(script, "isModifiedFacility", true, "isNewFacility", false, "isFacilityAmount", false).get("processesList"));
    }

    @Test
    public void dealFulfilmentRequest() {
        ArrayList<Map<String, Object>> customers = new ArrayList<>();
        customers.add(map("customerId", "C1"));
        // The script copies 't' into 'response' between calls because getChangedAmount and
        // getDealTerm both read the response variable: fees first, term data second.
        Map<String, Object> v = call("ClosingScripts.getChangedAmount(kcontext); kcontext.setVariable('response', kcontext.getVariable('t'));"
                + "ClosingScripts.getDealTerm(kcontext); ClosingScripts.prepareDealFullfillmentMap(kcontext);",
                "response", json("{'feesItems':[{'feeType':'03','amount':'100.50'},{'feeType':'03','amount':20},{'feeType':'01','amount':5}]}"),
                "t", json("{'year':1,'month':'2','days':'3'}"), "term", 100, "amount", 5000, "productId", "TERM.LOAN", "currencyId", "USD", "customerList", customers, "payInAccount", "ACC1");
        // Only fees of type '03' are added, '100.50' plus 20 giving '120.50'; the type '01' fee is
        // left out.
        assertEquals("120.50", v.get("upfrontChargeAmount"));
        // One year, two months and three days come to 428 days, above the existing term of 100, so
        // dealTerm becomes '428D'.
        assertEquals("428D", v.get("dealTerm"));
        Map<?, ?> payload = (Map<?, ?>) v.get("payloadMap");
        // The payload turns the Integer amount into the string '5000', maps currencyId to currency
        // and leaves effectiveDate empty when no date is given.
        assertEquals(Arrays.asList("5000", "120.50", "428D", "TERM.LOAN", "USD", "", "ACC1"), Arrays.asList(payload.get("amount"),
                payload.get("upfrontChargeAmount"), payload.get("term"), payload.get("productId"), payload.get("currency"), payload.get("effectiveDate"),
                payload.get("payInAccount")));
        // The customer list is compared through its JSON text.
        assertEquals(json("[{'customerId':'C1'}]"), payload.get("customers").toString());
    }

    @Test
    public void dealTermOnlyGrows() {
        // A term of 500 days is already longer than one year and three days, so dealTerm stays
        // unset and term keeps 500.
        Map<String, Object> v = call("ClosingScripts.getDealTerm(kcontext);", "term", 500, "response", json("{'year':1,'month':'','days':'3'}"));
        assertNull(v.get("dealTerm"));
        assertEquals(500, v.get("term"));
    }

    @Test
    public void drawCommitmentSchedule() {
        // Of the four restrictions, only type '06' entries with a restrictionValue reach the final
        // list. The type '01' entry and the 2098 one without a value are dropped.
        Map<String, Object> v = call("ClosingScripts.getDrawRestriction(kcontext);", "response", json("{'drawRestrictions':["
                + "{'restrictionType':'06','startDate':'2099-3-5','restrictionValue':'100'},{'restrictionType':'01','startDate':'2000-01-01','restrictionValue':'7'},"
                + "{'restrictionType':'06','startDate':'-','restrictionValue':'50'},{'restrictionType':'06','startDate':'2098-12-01'}]}"));
        List<?> list = (List<?>) v.get("restrictionFinalList");
        // The '-' start date becomes today's date and '2099-3-5' is written as '2099-03-05'. The
        // entries come out in ascending date order, though the input lists 2099 first.
        assertEquals(Arrays.asList(map("commitmentStartDate", LocalDate.now().toString(), "commitmentAmount", "50"),
                map("commitmentStartDate", "2099-03-05", "commitmentAmount", "100")), list);
    }
}

/*
 * Checks the RetailScripts helpers the same way: each script runs in a real jBPM script task via
 * ScriptTaskRunner.call, and the assertions read the process variables it leaves. Inputs are
 * single-quoted JSON built with json, or document service responses built with doc and docs, and
 * several scripts chain helpers so a later one reads what an earlier one stored. Expected values
 * fix types as well as content, since assertEquals on lists and maps compares with equals, so many
 * results must be strings rather than numbers or Booleans. Date-based expectations are computed
 * from LocalDate.now at test time.
 */
package com.fendenor.infinityassist.retail;

import static com.fendenor.infinityassist.ScriptTaskRunner.call;
import static com.fendenor.infinityassist.ScriptTaskRunner.doc;
import static com.fendenor.infinityassist.ScriptTaskRunner.docs;
import static com.fendenor.infinityassist.ScriptTaskRunner.json;
import static com.fendenor.infinityassist.ScriptTaskRunner.map;
import static com.fendenor.infinityassist.ScriptTaskRunner.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenor.infinityassist.retail.submitted.ProductQueueInfo;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class RetailScriptsTest {

    /**
     * Reads the decision response from r; every test that uses it also supplies the facilityId
     * variable to match against.
     */
    private static final String DECISION = "RetailScripts.checkCreditDecision(kcontext, (String) kcontext.getVariable('r'));";
    private static final String FUNDING = "RetailScripts.checkFundingStatus(kcontext);";
    private static final String SAVE = "RetailScripts.formatInputForSaveDecisionStatusTask(kcontext);";
    /**
     * Passes '{}' as the acceptance JSON and 'MORTGAGE' as product line, so tests using it vary
     * only the documents in d.
     */
    private static final String SIGNED = "RetailScripts.checkSignedOfferLetter(kcontext, (String) kcontext.getVariable('d'), '{}', 'MORTGAGE');";
    private static final String DOC_STATUS = "RetailScripts.getDocumentStatus(kcontext);";
    private static final String COLLATERAL = "RetailScripts.getCollateralDocStatus(kcontext);";

    @Test
    public void ids() {
        // setRequestIdAndDocumentList fills requestId, facilityId and documentList from one
        // response; the other two setters read receiptResponse and the JSON in f.
        Map<String, Object> v = call("RetailScripts.setRequestIdAndDocumentList(kcontext); RetailScripts.setTransactionId(kcontext);"
                + "RetailScripts.setProductLineId(kcontext, (String) kcontext.getVariable('f'));",
                "response", json("{'requestId':'R1','facilityId':'F1','documentsList':[{'documentId':'D1'}]}"),
                "receiptResponse", json("{'transactionId':'T1'}"), "f", json("{'productLineId':'PL1'}"));
        // documentList is expected as text equal to the array's compact form, so a parsed
        // JSONArray or spaced output would not match.
        assertEquals(Arrays.asList("R1", "F1", json("[{'documentId':'D1'}]"), "T1", "PL1"), Arrays.asList(v.get("requestId"),
                v.get("facilityId"), v.get("documentList"), v.get("transactionId"), v.get("productLineId")));
        // setRequestId alone is checked in a fresh session, so only requestId comes from its
        // response.
        assertEquals("R2", call("RetailScripts.setRequestId(kcontext);", "response", json("{'requestId':'R2'}")).get("requestId"));
    }

    @Test
    public void parties() {
        Map<String, Object> v = call("RetailScripts.setParties(kcontext, (String) kcontext.getVariable('r'));"
                + "RetailScripts.setPartiesByApplicantType(kcontext, (String) kcontext.getVariable('r'));"
                + "RetailScripts.setPartyIdList(kcontext, (String) kcontext.getVariable('r'));",
                "r", json("{'relatedParties':[{'relatedPartyId':'ENVF1','relatedPartyRole':'01'},{'relatedPartyId':'NNVF2','relatedPartyRole':'02'}]}"));
        assertEquals(Collections.singleton("NNVF2"), v.get("prospectParties"));
        assertEquals(Collections.singleton("ENVF1"), v.get("existingParties"));
        // Here the role '01' party is ENVF1, so it becomes applicantPartyId and NNVF2 the only
        // co-applicant.
        assertEquals("ENVF1", v.get("applicantPartyId"));
        assertEquals(Collections.singleton("NNVF2"), v.get("coApplicantPartyIds"));
        assertEquals(new HashSet<>(Arrays.asList("ENVF1", "NNVF2")), v.get("partyIds"));
        assertEquals(new HashSet<>(Arrays.asList("ENVF1", "NNVF2")), v.get("partyList"));
    }

    @Test
    public void facilities() {
        String facilities = json("{'facilities':[{'facilityId':'F1','approvalStatusId':'03','totalAmount':'500'},"
                + "{'facilityId':'F2','approvalStatusId':'01','totalAmount':'700'}]}");
        // %s takes the method name; every method below reads the same facilities JSON from r.
        String script = "RetailScripts.%s(kcontext, (String) kcontext.getVariable('r'));";
        // setUnderReviewFacilities and setFacilityIdList are both expected to keep only F1, the
        // '03' entry.
        assertEquals(Collections.singletonList("F1"), call(String.format(script, "setUnderReviewFacilities"), "r", facilities).get("facilitiesList"));
        assertEquals(Collections.singletonList("F1"), call(String.format(script, "setFacilityIdList"), "r", facilities).get("facilitiesList"));
        // setApprovedFacilities keeps only F2, the '01' entry.
        assertEquals(Collections.singletonList("F2"), call(String.format(script, "setApprovedFacilities"), "r", facilities).get("facilitiesList"));
        // amountMap holds only F1, with its totalAmount kept as the string "500".
        assertEquals(map("F1", "500"), call(String.format(script, "setAmountMapForFacilities"), "r", facilities).get("amountMap"));
    }

    @Test
    public void creditDecision() {
        // F2's entry comes first and must be skipped by facilityId; F1's decisionId '07' gives
        // approvalStatusId '01', and the numeric approvedAmount 1500 is expected back as the
        // string "1500".
        Map<String, Object> v = call(DECISION, "facilityId", "F1", "r", json("{'decisions':[{'facilityId':'F2','finalDecision':'true','decisionId':'03'},"
                + "{'facilityId':'F1','finalDecision':'true','decisionId':'07','approvedAmount':1500}]}"));
        assertEquals(true, v.get("hasDecision"));
        assertEquals("01", v.get("approvalStatusId"));
        assertEquals("1500", v.get("approvedAmount"));
    }

    @Test
    public void creditDecisionDeclinedPendingOrMissing() {
        // decisionId '08' gives approvalStatusId '02' with hasDecision true.
        Map<String, Object> v = call(DECISION, "facilityId", "F1", "r", json("{'decisions':[{'facilityId':'F1','finalDecision':'true','decisionId':'08'}]}"));
        assertEquals(true, v.get("hasDecision"));
        assertEquals("02", v.get("approvalStatusId"));
        // decisionId '05' is final yet not counted: hasDecision is false and no approvalStatusId
        // is set.
        v = call(DECISION, "facilityId", "F1", "r", json("{'decisions':[{'facilityId':'F1','finalDecision':'true','decisionId':'05'}]}"));
        assertEquals(false, v.get("hasDecision"));
        assertNull(v.get("approvalStatusId"));
        assertEquals(false, call(DECISION, "facilityId", "F1", "r", "{}").get("hasDecision"));
        // '07' without approvedAmount leaves both hasDecision and approvalStatusId unset, unlike
        // the explicit false for '05'.
        v = call(DECISION, "facilityId", "F1", "r", json("{'decisions':[{'facilityId':'F1','finalDecision':'true','decisionId':'07'}]}"));
        assertNull(v.get("hasDecision"));
        assertNull(v.get("approvalStatusId"));
    }

    @Test
    public void coreReference() {
        // accountNumber, startDate and maturityDate are expected from accountID, effectiveDate and
        // maturityDate.
        Map<String, Object> v = call("RetailScripts.setCoreReferenceMap(kcontext);",
                "accountResponse", json("{'accountID':'A1','effectiveDate':'2026-01-01','maturityDate':'2031-01-01'}"));
        assertEquals(map("id", "A1", "type", "ACCOUNT"), v.get("coreReference"));
        assertEquals(Arrays.asList("A1", "2026-01-01", "2031-01-01"), Arrays.asList(v.get("accountNumber"), v.get("startDate"), v.get("maturityDate")));
        // The card variant uses cardNumber both as the reference id and as accountNumber, and sets
        // no startDate.
        v = call("RetailScripts.setCoreReferenceMapForCard(kcontext);", "accountResponse", json("{'cardNumber':'C1'}"));
        assertEquals(map("id", "C1", "type", "Card"), v.get("coreReference"));
        assertEquals("C1", v.get("accountNumber"));
        assertNull(v.get("startDate"));
    }

    @Test
    public void dueDate() {
        // isoDueDate is the plain date ten days ahead; dueDate is a date-time string beginning
        // with that date and 'T'.
        Map<String, Object> v = call("RetailScripts.getTaskDueDate(10, kcontext);");
        String day = LocalDate.now().plusDays(10).toString();
        assertEquals(day, v.get("isoDueDate"));
        assertTrue(((String) v.get("dueDate")).startsWith(day + "T"));
    }

    @Test
    public void configurationValue() {
        assertEquals("V1", call("RetailScripts.setConfigParameterValue(kcontext, (String) kcontext.getVariable('r'));",
                "r", json("{'Configuration':[{'value':'V1'}]}")).get("configurationValue"));
    }

    @Test
    public void activeFunding() {
        // Status '03' alone does not count; result is a string, and a response with no funding key
        // also gives "false".
        assertEquals("true", call(FUNDING, "response", json("{'funding':[{'fundingAcctStatus':'03'},{'fundingAcctStatus':'01'}]}")).get("result"));
        assertEquals("false", call(FUNDING, "response", json("{'funding':[{'fundingAcctStatus':'03'}]}")).get("result"));
        assertEquals("false", call(FUNDING, "response", "{}").get("result"));
    }

    @Test
    public void scoreCardInput() {
        // Eight years and ten days back, so the eighth anniversary has passed and the relationship
        // counts as 8.
        String since = LocalDate.now().minusYears(8).minusDays(10).toString();
        // Every input arrives as a string inside ScoreCardInputs.
        Map<String, Object> v = call("RetailScripts.formatRetailCreditScoreCardInput(kcontext);", "scoreCardData",
                json("{'ScoreCardInputs':{'productIdentifier':'MORTGAGE','bureauScore':'720','relationshipWithBank':'" + since + "',"
                        + "'yearsOfEmployment':'5','dTIRatio':'0.3','ltvRatio':'0.8','mortgagePropertyType':'House',"
                        + "'netAffordabilityRatio':'0.4','cashFlowAnalysis':'1.2'}}"));
        RetailCreditScoreParams params = (RetailCreditScoreParams) v.get("params");
        // The params object holds the values converted: bureauScore and both year counts as
        // Integer, the ratios as Double; a Long or Float would fail these equals checks.
        assertEquals(Arrays.asList("MORTGAGE", 720, 8, 5, 0.3, 0.8, "House", 0.4, 1.2), Arrays.asList(params.getProductIdentifier(),
                params.getBureauScore(), params.getRelationshipWithBank(), params.getYearsOfEmployment(), params.getDebtRatio(),
                params.getLtvRatio(), params.getPropertyType(), params.getNetAffordabilityRatio(), params.getCashFlowAnalysis()));
        // scoreCardValues keeps strings but renames some keys: mortgagePropertyType to
        // propertyType, netAffordabilityRatio to netAffordRatio, cashFlowAnalysis to cashFlow, and
        // relationshipWithBank holds the year count "8" instead of the date.
        assertEquals(map("bureauScore", "720", "relationshipWithBank", "8", "yearsOfEmployment", "5", "dTIRatio", "0.3", "ltvRatio", "0.8",
                "propertyType", "House", "netAffordRatio", "0.4", "cashFlow", "1.2"), v.get("scoreCardValues"));
    }

    @Test
    public void relationshipWithBankCountsOnlyCompletedYears() {
        // Ten days short of eight years, so the eighth anniversary is still ahead and only 7
        // completed years count, not a rounded 8.
        String since = LocalDate.now().minusYears(8).plusDays(10).toString();
        Map<String, Object> v = call("RetailScripts.formatRetailCreditScoreCardInput(kcontext);",
                "scoreCardData", json("{'ScoreCardInputs':{'relationshipWithBank':'" + since + "'}}"));
        assertEquals(Integer.valueOf(7), ((RetailCreditScoreParams) v.get("params")).getRelationshipWithBank());
        // Finds the smallest number of years back that lands in a leap year; for example, if last
        // year is not leap but the year before is, years ends at 2.
        int years = 1;
        while (!LocalDate.now().minusYears(years).isLeapYear()) {
            years++;
        }
        // The start date is exactly years ago, so the span begins in a leap year and the count
        // must still be exactly years; totalCreditScore is supplied because this method also reads
        // it, as decisionInput shows.
        v = call("RetailScripts.formatRetailCreditDecisionInput(kcontext);", "totalCreditScore", "0", "scoreCardData",
                json("{'ScoreCardInputs':{'relationshipWithBank':'" + LocalDate.now().minusYears(years) + "'}}"));
        assertEquals(Integer.valueOf(years), ((RetailCreditScoreParams) v.get("ScoreCardParams")).getRelationshipWithBank());
    }

    @Test
    public void decisionInput() {
        // totalCreditScore is given as the string "640"; only a few score card inputs are set.
        Map<String, Object> v = call("RetailScripts.formatRetailCreditDecisionInput(kcontext);", "totalCreditScore", "640",
                "scoreCardData", json("{'ScoreCardInputs':{'productIdentifier':'MORTGAGE','bureauScore':'700','ltvRatio':'0.75'}}"));
        assertEquals("MORTGAGE", v.get("productIdentifier"));
        // This method stores the params object under ScoreCardParams, not params as
        // formatRetailCreditScoreCardInput does.
        RetailCreditScoreParams params = (RetailCreditScoreParams) v.get("ScoreCardParams");
        assertEquals(Arrays.asList("MORTGAGE", 700, 0.75), Arrays.asList(params.getProductIdentifier(), params.getBureauScore(), params.getLtvRatio()));
        // The string score is expected parsed to Integer 640 inside the RetailCreditScoreOutput.
        assertEquals(Integer.valueOf(640), ((RetailCreditScoreOutput) v.get("totalScore")).getTotalScore());
    }

    @Test
    public void saveDecisionPayload() {
        // totalCreditScore and totalAmount are Integers here, yet the payload holds them as
        // strings; the lowercase "auto approved" is still expected to map to '07'.
        Map<String, Object> v = call(SAVE, "facilityId", "F1", "requestId", "R1", "totalCreditScore", 650,
                "decisionStatus", "auto approved", "totalAmount", 2000);
        Map<?, ?> payload = (Map<?, ?>) v.get("payloadMap");
        assertEquals("07", v.get("decisionStatusID"));
        // decisionDate is today and expiryDate 30 days later; finalDecision is the string "true".
        assertEquals(Arrays.asList("F1", "R1", "650", "07", "true", "2000", LocalDate.now().toString(), LocalDate.now().plusDays(30).toString()),
                Arrays.asList(payload.get("facilityId"), payload.get("requestId"), payload.get("totalScore"), payload.get("decisionId"),
                        payload.get("finalDecision"), payload.get("approvedAmount"), payload.get("decisionDate"), payload.get("expiryDate")));
    }

    @Test
    public void saveDecisionPayloadForDeclinedAndReview() {
        // Without totalCreditScore or totalAmount, both payload amounts are expected as "0";
        // isConnectedFacilityDeclined true adds the bridge-loan comment.
        Map<String, Object> v = call(SAVE, "facilityId", "F1", "requestId", "R1", "decisionStatus", "Auto Declined", "isConnectedFacilityDeclined", true);
        Map<?, ?> payload = (Map<?, ?>) v.get("payloadMap");
        assertEquals("08", v.get("decisionStatusID"));
        assertEquals(Arrays.asList("0", "0", "Bridge Loan is Declined as connected loan is not approved"),
                Arrays.asList(payload.get("totalScore"), payload.get("approvedAmount"), payload.get("decisionComment")));
        // "Referred" maps to '09', with a non-final decision assigned to "Underwriter" and
        // commented "Under Review".
        v = call(SAVE, "facilityId", "F1", "requestId", "R1", "decisionStatus", "Referred");
        payload = (Map<?, ?>) v.get("payloadMap");
        assertEquals("09", v.get("decisionStatusID"));
        assertEquals(Arrays.asList("false", "Underwriter", "Under Review"),
                Arrays.asList(payload.get("finalDecision"), payload.get("approverUserId"), payload.get("decisionComment")));
    }

    @Test
    public void queueInput() {
        // Two products, one with a loanAmount string and one without, plus the address fields
        // copied as they are.
        Map<String, Object> v = call("RetailScripts.setApplicationQueueInput(kcontext, (String) kcontext.getVariable('a'));",
                "a", json("{'productInfo':[{'productGroup':'G1','loanAmount':'1000.5'},{'productGroup':'G2'}],'city':'C','state':'S','country':'US'}"));
        List<?> products = (List<?>) v.get("productInfo");
        assertEquals("G1", ((ProductQueueInfo) products.get(0)).getProductGroup());
        // 1000.5 is exact in float, so Float equality holds; the product without loanAmount gets
        // null rather than zero.
        assertEquals(Float.valueOf(1000.5f), ((ProductQueueInfo) products.get(0)).getLoanAmount());
        assertNull(((ProductQueueInfo) products.get(1)).getLoanAmount());
        assertEquals(Arrays.asList("C", "S", "US"), Arrays.asList(v.get("city"), v.get("state"), v.get("country")));
    }

    @Test
    public void compliance() {
        // The two maps say 'pass' and 'Pass', differing only in case, and the overall status is
        // expected as the lowercase "pass".
        assertEquals("pass", call("RetailScripts.setComplianceStatus(kcontext);", "blackListMap", map("a", "pass"),
                "ofacMap", map("b", "Pass")).get("complianceStatus"));
        // A "Failed" OFAC entry makes the overall status "Failed".
        assertEquals("Failed", call("RetailScripts.setComplianceStatus(kcontext);", "blackListMap", map("a", "pass"),
                "ofacMap", map("b", "Failed")).get("complianceStatus"));
        // The review variant reads ofacCheckMap instead of ofacMap, reports each check in its own
        // variable, and turns the lowercase "failed" into "Failed".
        Map<String, Object> v = call("RetailScripts.setReviewComplianceStatus(kcontext);", "blackListMap", map("a", "pass"),
                "ofacCheckMap", map("b", "failed"));
        assertEquals(Arrays.asList("pass", "Failed", "Failed"), Arrays.asList(v.get("blackListStatus"), v.get("ofacStatus"), v.get("complianceStatus")));
    }

    @Test
    public void customerActions() {
        // For FACILITY the actions come both as a list and as one comma-joined string with no
        // spaces, in the same order.
        Map<String, Object> v = call("RetailScripts.fecthRequiredCustomerActions(kcontext);", "productLineId", "FACILITY");
        assertEquals(Arrays.asList("DisbursementNotaryDetails", "DisbursementDetails", "AccountDetails", "RepaymentAccountDetails"), v.get("customerActionsList"));
        assertEquals("DisbursementNotaryDetails,DisbursementDetails,AccountDetails,RepaymentAccountDetails", v.get("customerActionsListInput"));
        // LENDING yields a single action.
        assertEquals("LendingDisbursementDetails", call("RetailScripts.fecthRequiredCustomerActions(kcontext);", "productLineId", "LENDING")
                .get("customerActionsListInput"));
    }

    @Test
    public void offerLetter() {
        // Both documents are offer letters at '01', categories id_doc and agrmnt_doc;
        // acceptanceStatus is copied from f.
        Map<String, Object> v = call("RetailScripts.checkSignedOfferLetter(kcontext, (String) kcontext.getVariable('d'), (String) kcontext.getVariable('f'), 'MORTGAGE');"
                + "RetailScripts.checkApprovedOfferLetter(kcontext, (String) kcontext.getVariable('d'));",
                "f", json("{'acceptanceStatus':'Accepted'}"), "d", docs(doc("id_doc", "ofr_ltr", "01", "P1"), doc("agrmnt_doc", "ofr_ltr", "01", "P1")));
        assertEquals(Arrays.asList("Accepted", true, false, true),
                Arrays.asList(v.get("acceptanceStatus"), v.get("isSigned"), v.get("isOfferLetterRejected"), v.get("isApproved")));
    }

    @Test
    public void offerLetterRejectedOrCard() {
        // Two agreement offer letters at '06' and '05' are expected to give an unsigned, rejected
        // letter.
        Map<String, Object> v = call(SIGNED, "d", docs(doc("agrmnt_doc", "ofr_ltr", "06", "P1"), doc("agrmnt_doc", "ofr_ltr", "05", "P1")));
        assertEquals(false, v.get("isSigned"));
        assertEquals(true, v.get("isOfferLetterRejected"));
        // For XCREDIT.CARDS the letter counts as signed even with no documents at all.
        assertEquals(true, call("RetailScripts.checkSignedOfferLetter(kcontext, '{}', '{}', 'XCREDIT.CARDS');").get("isSigned"));
    }

    @Test
    public void bureauScore() {
        // F1's partyId is P1, so the lookup in bureauScoreMap gives "700", not the score of P2
        // from the first facility.
        assertEquals("700", call("RetailScripts.getBureauScore(kcontext, (String) kcontext.getVariable('r'));", "facilityId", "F1",
                "bureauScoreMap", map("P1", "700", "P2", "600"),
                "r", json("{'facilities':[{'facilityId':'F2','partyId':'P2'},{'facilityId':'F1','partyId':'P1'}]}")).get("bureauScoreValue"));
    }

    @Test
    public void productLineAndLineOfBusiness() {
        // assignProductLine takes no JSON, so it works from what getProductLine left in the
        // process and has to run after it.
        Map<String, Object> v = call("RetailScripts.getProductLine(kcontext, (String) kcontext.getVariable('r')); RetailScripts.assignProductLine(kcontext);"
                + "RetailScripts.getLineOfBusiness(kcontext, (String) kcontext.getVariable('r'));",
                "r", json("{'facilities':[{'facilityId':'F1','productLineId':'MORTGAGE'},{'facilityId':'F2','productLineId':'MORTGAGE','lineOfBusiness':'RETAIL'}]}"));
        assertEquals(map("F1", "MORTGAGE", "F2", "MORTGAGE"), v.get("productLineMap"));
        assertEquals("MORTGAGE", v.get("productLine"));
        // Only F2 has lineOfBusiness, and its value is the one reported.
        assertEquals("RETAIL", v.get("lineOfBusiness"));
    }

    @Test
    public void notary() {
        String script = "RetailScripts.validateNotary(kcontext, (String) kcontext.getVariable('r'));";
        // One non-empty notaryId among empty ones is enough; only empty ids, or no notarys key,
        // give false.
        assertEquals(true, call(script, "r", json("{'notarys':[{'notaryId':''},{'notaryId':'N1'}]}")).get("result"));
        assertEquals(false, call(script, "r", json("{'notarys':[{'notaryId':''}]}")).get("result"));
        assertEquals(false, call(script, "r", "{}").get("result"));
    }

    @Test
    public void kycAndIncomeDocuments() {
        // P1 has payslips at '02' and '01' and P2 only a passport; the income check is expected to
        // pass.
        String income = docs(doc("prf_of_inc", "payslip", "02", "P1"), doc("prf_of_inc", "payslip", "01", "P1"), doc("prf_of_iden", "passport", "02", "P2"));
        assertEquals(true, call("RetailScripts.getIncomeDocStatus(kcontext);", "response", income).get("result"));
        // The same set passes getDocumentDetails but fails getDocumentDetailsForVerification, so
        // the two apply different rules to these documents.
        String kyc = docs(doc("prf_of_iden", "passport", "02", "P1"), doc("prf_of_iden", "passport", "01", "P2"), doc("prf_of_inc", "payslip", "02", "P1"));
        assertEquals(true, call("RetailScripts.getDocumentDetails(kcontext);", "response", kyc).get("result"));
        assertEquals(false, call("RetailScripts.getDocumentDetailsForVerification(kcontext);", "response", kyc).get("result"));
    }

    @Test
    public void documentGroupsNeedAnApprovedDocument() {
        // Here P2's only payslip is at '02' and the result is false, whereas in
        // kycAndIncomeDocuments each party with a payslip had one at '01'.
        assertEquals(false, call("RetailScripts.getIncomeDocStatus(kcontext);", "response",
                docs(doc("prf_of_inc", "payslip", "01", "P1"), doc("prf_of_inc", "payslip", "02", "P2"))).get("result"));
        // With no income documents at all, the income check is false.
        assertEquals(false, call("RetailScripts.getIncomeDocStatus(kcontext);", "response", docs(doc("prf_of_iden", "passport", "01", "P1"))).get("result"));
        // Verification passes when one party has an identity and an address document, both at
        // '01'.
        assertEquals(true, call("RetailScripts.getDocumentDetailsForVerification(kcontext);", "response",
                docs(doc("prf_of_iden", "passport", "01", "P1"), doc("prf_of_add_indvid", "bill", "01", "P1"))).get("result"));
        // docs() with no arguments gives an empty documents array, which fails.
        assertEquals(false, call("RetailScripts.getDocumentDetails(kcontext);", "response", docs()).get("result"));
    }

    @Test
    public void loanAndCollateralDocuments() {
        String approved = docs(doc("prf_of_inc", "payslip", "01", "P1"), doc("prf_of_add_indvid", "bill", "01", "P1"),
                doc("prf_of_iden", "passport", "01", "P1"), doc("collatrl_doc", "deed", "01", "P1"));
        // documentStatus is the string "true", while collateralDocStatus is a Boolean.
        assertEquals("true", call(DOC_STATUS, "loanPurpose", "Purchase", "documentResponse", approved).get("documentStatus"));
        assertEquals(true, call(COLLATERAL, "documentResponse", approved).get("collateralDocStatus"));
    }

    @Test
    public void loanAndCollateralDocumentRules() {
        String approved = docs(doc("prf_of_inc", "payslip", "01", "P1"), doc("prf_of_add_indvid", "bill", "01", "P1"), doc("prf_of_iden", "passport", "01", "P1"));
        // For a remortgage, income, address and identity documents alone are not enough.
        assertEquals("false", call(DOC_STATUS, "loanPurpose", "Remortgage", "documentResponse", approved).get("documentStatus"));
        // Inserts a mortgage outstanding statement before the closing "]}"; its status is '02',
        // yet it is expected to make the remortgage check pass.
        String remortgage = approved.replace("]}", "," + doc("prd_doc", "mrtg_loan_outstndng_stmnt", "02", "P1") + "]}");
        assertEquals("true", call(DOC_STATUS, "loanPurpose", "Remortgage", "documentResponse", remortgage).get("documentStatus"));
        // A purchase without an address document fails.
        assertEquals("false", call(DOC_STATUS, "loanPurpose", "Purchase", "documentResponse",
                docs(doc("prf_of_inc", "payslip", "01", "P1"), doc("prf_of_iden", "passport", "01", "P1"))).get("documentStatus"));
        // One collateral deed at '02' beside one at '01' is enough to fail, and a set with no
        // collateral document also fails.
        assertEquals(false, call(COLLATERAL, "documentResponse", docs(doc("collatrl_doc", "deed", "01", "P1"), doc("collatrl_doc", "deed", "02", "P1")))
                .get("collateralDocStatus"));
        assertEquals(false, call(COLLATERAL, "documentResponse", approved).get("collateralDocStatus"));
    }

    @Test
    public void drawings() {
        // setDrawingAccountId reads the drawingAccountId variable as well as r; the second drawing
        // has no term objects.
        Map<String, Object> v = call("RetailScripts.setDrawingIds(kcontext, (String) kcontext.getVariable('r'));"
                + "RetailScripts.setDrawingAccountId(kcontext, (String) kcontext.getVariable('r'));", "drawingAccountId", "ACC1",
                "r", json("{'drawings':[{'drawingId':'D1','term':{'years':'2'},'fixedInterestTerm':{'interestMonths':'6'}},{'drawingId':'D2'}]}"));
        assertEquals(new HashSet<>(Arrays.asList("D1", "D2")), v.get("drawingIdList"));
        // drawingsRequest is JSON text, so it is parsed to inspect the first drawing; years and
        // interestMonths are expected lifted out of their nested objects, with the account id as
        // coreRefrenceId and type ACCOUNT.
        JSONObject drawing = new JSONObject((String) v.get("drawingsRequest")).getJSONArray("drawings").getJSONObject(0);
        assertEquals(Arrays.asList("D1", "ACCOUNT", "ACC1", "2", "6"), Arrays.asList(drawing.get("drawingId"), drawing.get("coreRefrenceType"),
                drawing.get("coreRefrenceId"), drawing.get("years"), drawing.get("interestMonths")));
    }

    @Test
    public void rejectionReasons() {
        // getRejectedReasons joins descriptions with ", " and skips the entry whose value is
        // empty; getRejectedReasonValue then maps the description 'Bad credit' to its value.
        Map<String, Object> v = call("RetailScripts.getRejectedReasons(kcontext); RetailScripts.getRejectedReasonValue(kcontext, 'Bad credit');",
                "referenceData", json("{'rejectedReason':[{'value':'','description':'None'},{'value':'R1','description':'Low income'},"
                        + "{'value':'R2','description':'Bad credit'}]}"));
        assertEquals("Low income, Bad credit", v.get("rejectedReasons"));
        assertEquals("R2", v.get("rejectedReasonValue"));
    }

    @Test
    public void remortgageBankDetails() {
        String script = "RetailScripts.getRemortgageBankDetails(kcontext);";
        // The flag needs both bankName and accountNumber; a bank name alone gives false.
        assertEquals(true, call(script, "remortgageInfoResponse",
                json("{'remortgageInfo':[{'bankDetails':{'bankName':'B1','accountNumber':'123'}}]}")).get("remortgageBankDetailsFlag"));
        assertEquals(false, call(script, "remortgageInfoResponse",
                json("{'remortgageInfo':[{'bankDetails':{'bankName':'B1'}}]}")).get("remortgageBankDetailsFlag"));
    }

    @Test
    public void evidenceValidation() {
        // The three steps read different variables: document feeds the validation payload, and
        // docResponse feeds both the pending list and the status update.
        Map<String, Object> v = call("RetailScripts.setEvidenceValidationPayload(kcontext); RetailScripts.prepareDocumentListForValidation(kcontext);"
                + "RetailScripts.updateDocumentStatusInOPMS(kcontext);", "document", json("{'documentType':'passport','appEvidenceId':'E1'}"),
                "docResponse", json("{'documents':[{'documentId':'D1','documentStatus':'01'},{'documentId':'D2','documentStatus':'03'}]}"));
        Map<?, ?> input = (Map<?, ?>) v.get("inputParams");
        // validateResult is "accepted" and expiryDate three months from today.
        assertEquals(Arrays.asList("accepted", "passport", "E1", LocalDate.now().plusMonths(3).toString()),
                Arrays.asList(input.get("validateResult"), input.get("evidenceType"), input.get("appEvidenceId"), input.get("expiryDate")));
        // Only D2, the document not at '01', is pending, and it is kept as JSON text.
        List<?> pending = (List<?>) v.get("documentsList");
        assertEquals(1, pending.size());
        assertEquals("D2", new JSONObject((String) pending.get(0)).get("documentId"));
        // updateDocMap lists both documents in order, with D2 at index 1 set to '01'.
        List<?> updated = (List<?>) ((Map<?, ?>) v.get("updateDocMap")).get("documents");
        assertEquals(map("documentId", "D2", "documentStatus", "01"), updated.get(1));
    }

    @Test
    public void failuresArePrinted() {
        // Each call is expected to fail and print; documentResponse "{}" has no documents array
        // for the two document checks, and the rest get '{}', a response holding only an empty
        // decisions list, or no data at all.
        for (String method : new String[] {"setRequestIdAndDocumentList(kcontext)", "setRequestId(kcontext)", "setTransactionId(kcontext)",
                "setProductLineId(kcontext, '{}')", "setParties(kcontext, '{}')", "setPartiesByApplicantType(kcontext, '{}')",
                "setUnderReviewFacilities(kcontext, '{}')", "setApprovedFacilities(kcontext, '{}')", "setAmountMapForFacilities(kcontext, '{}')",
                "checkCreditDecision(kcontext, (String) kcontext.getVariable('response'))", "setCoreReferenceMap(kcontext)",
                "setCoreReferenceMapForCard(kcontext)", "setConfigParameterValue(kcontext, '{}')", "getDocumentStatus(kcontext)",
                "getCollateralDocStatus(kcontext)", "setDrawingIds(kcontext, '{}')", "setDrawingAccountId(kcontext, '{}')",
                "getRejectedReasonValue(kcontext, 'x')"}) {
            // The output must contain "Exception: "; an exception thrown out of the script task
            // would make call throw instead.
            assertTrue(method, printed("RetailScripts." + method + ";", "response", json("{'decisions':[]}"), "documentResponse", "{}")
                    .contains("Exception: "));
        }
    }

    @Test
    public void paymentScheduleToOpms() {
        // 'F1' and 'R1' arrive as arguments and drawingId as a variable; the single schedule entry
        // is expected to split into a principal line and an interest line.
        Map<String, Object> v = call("RetailScripts.copyPaymentScheduleToOPMS(kcontext, 'F1', 'R1');", "drawingId", "D1",
                "scheduleResponse", json("{'body':[{'totalPayment':'110','scheduleDate':'2027-01-01','totalPrincipal':'100','totalInterest':'10'}]}"));
        // The result nests paymentSchedules, then simulations, then scheduleDetails, as maps and
        // lists.
        Map<?, ?> schedule = (Map<?, ?>) ((List<?>) ((Map<?, ?>) v.get("paymentScheduleOPMSInp")).get("paymentSchedules")).get(0);
        assertEquals(Arrays.asList("D1", "F1", "R1", "01"), Arrays.asList(schedule.get("drawingId"), schedule.get("facilityId"),
                schedule.get("requestId"), schedule.get("simulationType")));
        Map<?, ?> simulation = (Map<?, ?>) ((List<?>) schedule.get("simulations")).get(0);
        // The simulation's dueDate is the entry's scheduleDate.
        assertEquals("2027-01-01", simulation.get("dueDate"));
        List<?> details = (List<?>) simulation.get("scheduleDetails");
        // The principal line carries totalPrincipal as both dueAmount and propertyAmount, and the
        // interest line, second, carries totalInterest.
        assertEquals(map("dueAmount", "100", "propertyAmount", "100", "paymentTypeName", "Linear Principal.", "property", "Account"), details.get(0));
        assertEquals("10", ((Map<?, ?>) details.get(1)).get("dueAmount"));
    }
}

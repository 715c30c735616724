/*
 * Checks the SMEScripts process-script helpers by running short script snippets through
 * ScriptTaskRunner.call. Each call takes the snippet plus alternating variable names and values,
 * and returns the variables as a map afterwards. Inputs are JSON strings built with the json, doc
 * and docs helpers, and each test asserts the variables the scripts leave behind. Several snippets
 * chain two or three SMEScripts calls in one script, so the calls share one kcontext. Date-based
 * cases derive their inputs from LocalDate.now(), so expectations stay relative to the run day.
 */
package com.fendenor.infinityassist.sme;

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
import com.fendenor.infinityassist.sme.submitted.ODMSPartyInformationParams;
import com.fendenor.infinityassist.sme.submitted.ODMSRelatedPartyInformationParams;
import com.fendenor.infinityassist.sme.submitted.PartyInformationParams;
import com.fendenor.infinityassist.sme.submitted.PartyRelatedInformationParams;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class SMEScriptsTest {

    /**
     * Four related parties, one per role code '01', '02', '09' and '03'. The parties test expects
     * ENVF100 as the non-verified existing company, NNVF200 as the only prospect and ENVF400 as
     * the only existing party. ENVF300 falls in neither set.
     */
    private static final String PARTIES = json("{'relatedParties':[{'relatedPartyId':'ENVF100','relatedPartyRole':'01'},"
            + "{'relatedPartyId':'NNVF200','relatedPartyRole':'02'},{'relatedPartyId':'ENVF300','relatedPartyRole':'09'},"
            + "{'relatedPartyId':'ENVF400','relatedPartyRole':'03'}]}");
    /**
     * Reads the financial results JSON from variable 'r'; the tests assert its 'result' variable,
     * which is 'Approved' or 'Rejected'.
     */
    private static final String RATIO = "SMEScripts.checkFinancialRatioResults(kcontext, (String) kcontext.getVariable('r'));";
    /**
     * setParties runs before getDocumentDetails in the same script, so both act on one kcontext;
     * the document tests vary 'partyId' and 'count' against PARTIES.
     */
    private static final String DOCUMENTS = "SMEScripts.setParties(kcontext, (String) kcontext.getVariable('p')); SMEScripts.getDocumentDetails(kcontext);";

    @Test
    public void ids() {
        // The two setters share one kcontext. documentsList in the response comes back under the
        // variable name documentList, as a JSON array string.
        Map<String, Object> v = call("SMEScripts.setRequestIdAndDocumentList(kcontext); SMEScripts.setTransactionId(kcontext);",
                "response", json("{'requestId':'R1','transactionId':'T1','documentsList':[{'documentId':'D1'}]}"));
        assertEquals(Arrays.asList("R1", "T1", json("[{'documentId':'D1'}]")), Arrays.asList(v.get("requestId"), v.get("transactionId"), v.get("documentList")));
        assertEquals("R2", call("SMEScripts.setRequestId(kcontext);", "response", json("{'requestId':'R2'}")).get("requestId"));
    }

    @Test
    public void offerLetter() {
        // Both checks read the same docs from 'd' with count 1: a customer consent offer in status
        // '01' and an offer letter in status '05', each for party P1. Both flags are expected
        // true.
        Map<String, Object> v = call("SMEScripts.checkSignedOfferLetter(kcontext, (String) kcontext.getVariable('d'), 'BB.SMALL.BUSINESS.LOAN');"
                + "SMEScripts.checkApprovedOfferLetter(kcontext, (String) kcontext.getVariable('d'));", "count", 1,
                "d", docs(doc("agrmnt_doc", "cust_consnt_offer", "01", "P1"), doc("agrmnt_doc", "ofr_ltr", "05", "P1")));
        assertEquals(true, v.get("isSigned"));
        assertEquals(true, v.get("isApproved"));
        // For the card product with no documents, the signed flag follows count alone: 1 gives
        // false and 2 gives true.
        String card = "SMEScripts.checkSignedOfferLetter(kcontext, '{}', 'XCREDIT.CARDS');";
        assertEquals(false, call(card, "count", 1).get("isSigned"));
        assertEquals(true, call(card, "count", 2).get("isSigned"));
    }

    @Test
    public void parties() {
        Map<String, Object> v = call("SMEScripts.setParties(kcontext, (String) kcontext.getVariable('p'));"
                + "SMEScripts.setPartyIdList(kcontext, (String) kcontext.getVariable('p'));", "p", PARTIES);
        // Every party keeps its role in partyRoleMap, and partyList holds all four IDs.
        Map<String, Object> roles = map("ENVF100", "01", "NNVF200", "02", "ENVF300", "09", "ENVF400", "03");
        assertEquals(roles, v.get("partyRoleMap"));
        assertEquals(Collections.singleton("NNVF200"), v.get("prospectParties"));
        assertEquals(Collections.singleton("ENVF400"), v.get("existingParties"));
        assertEquals(true, v.get("isCompanyExisting"));
        assertEquals("ENVF100", v.get("existingNonverifiedCompanyId"));
        assertEquals(roles.keySet(), v.get("partyList"));
        // getDigitalProfileIds is expected to keep only the digits after the four-letter prefix.
        // NNVF200 becomes '200' as a prospect, ENVF100 and ENVF400 become '100' and '400' as
        // existing, and the role '09' party is left out.
        v = call("SMEScripts.getDigitalProfileIds(kcontext, (String) kcontext.getVariable('p'));", "p", PARTIES);
        assertEquals(Collections.singleton("200"), v.get("prospectParties"));
        assertEquals(new HashSet<>(Arrays.asList("100", "400")), v.get("existingParties"));
    }

    @Test
    public void facilitiesUnderReview() {
        // Only the facility with approvalStatusId '03' is listed, so F2 is kept and F1 (status
        // '01') is dropped.
        assertEquals(Collections.singletonList("F2"), call("SMEScripts.getFacilities(kcontext, (String) kcontext.getVariable('r'));",
                "r", json("{'facilities':[{'facilityId':'F1','approvalStatusId':'01'},{'facilityId':'F2','approvalStatusId':'03'}]}")).get("facilitiesList"));
    }

    @Test
    public void creditDecision() {
        String script = "SMEScripts.checkCreditDecision(kcontext, (String) kcontext.getVariable('r'));";
        // A final decision with decisionId '07' for the current facility maps to approvalStatusId
        // '01' and carries approvedAmount through.
        Map<String, Object> v = call(script, "facilityId", "F1",
                "r", json("{'decisions':[{'facilityId':'F1','finalDecision':true,'decisionId':'07','approvedAmount':'900'}]}"));
        assertEquals(Arrays.asList(true, "01", "900"), Arrays.asList(v.get("hasDecision"), v.get("approvalStatusId"), v.get("approvedAmount")));
        // decisionId '03' maps to approvalStatusId '02'; a response with no decisions leaves
        // hasDecision false.
        v = call(script, "facilityId", "F1", "r", json("{'decisions':[{'facilityId':'F1','finalDecision':true,'decisionId':'03'}]}"));
        assertEquals(Arrays.asList(true, "02"), Arrays.asList(v.get("hasDecision"), v.get("approvalStatusId")));
        assertEquals(false, call(script, "facilityId", "F1", "r", "{}").get("hasDecision"));
    }

    @Test
    public void financialStatementsRecent() {
        // A statement dated two months back counts as recent and is approved; the month and year
        // are sent as strings.
        LocalDate recent = LocalDate.now().minusMonths(2);
        assertEquals("Approved", call(RATIO, "r", json("{'financialResults':[{'month':'" + recent.getMonthValue() + "','year':'" + recent.getYear() + "'}]}")).get("result"));
    }

    @Test
    public void financialStatementsOldOrMissing() {
        // Fourteen months back is too old. An empty financialResults list and a missing key are
        // both rejected as well.
        LocalDate old = LocalDate.now().minusMonths(14);
        assertEquals("Rejected", call(RATIO, "r", json("{'financialResults':[{'month':'" + old.getMonthValue() + "','year':'" + old.getYear() + "'}]}")).get("result"));
        assertEquals("Rejected", call(RATIO, "r", json("{'financialResults':[]}")).get("result"));
        assertEquals("Rejected", call(RATIO, "r", "{}").get("result"));
    }

    @Test
    public void funding() {
        String script = "SMEScripts.checkSMEFunding(kcontext);";
        // One account in status '03' among the funding accounts gives the string 'true'. Only '01'
        // entries give 'false', and a response without a funding key gives 'true'.
        assertEquals("true", call(script, "response", json("{'funding':[{'fundingAcctStatus':'01'},{'fundingAcctStatus':'03'}]}")).get("result"));
        assertEquals("false", call(script, "response", json("{'funding':[{'fundingAcctStatus':'01'}]}")).get("result"));
        assertEquals("true", call(script, "response", "{}").get("result"));
    }

    @Test
    public void accountRoutingAndCoreReference() {
        String script = "SMEScripts.setProductLineId(kcontext, (String) kcontext.getVariable('f')); SMEScripts.setCoreReferenceMap(kcontext);";
        // The premium account in product line ACCOUNTS routes to createSMEBusinessAccountOrLoans.
        // coreRefrenceId, spelled as the response spells it, becomes accountNumber with core
        // reference type ACCOUNT.
        Map<String, Object> v = call(script, "f", json("{'product':'BB.PREMIUM.ACCOUNT','productLineId':'ACCOUNTS'}"),
                "accountResponse", json("{'coreRefrenceId':'A1','startDate':'2026-01-01','maturityDate':'2030-01-01'}"));
        assertEquals(Arrays.asList("ACCOUNTS", "createSMEBusinessAccountOrLoans", "A1", "2026-01-01", "2030-01-01"), Arrays.asList(v.get("productLineId"),
                v.get("serviceName"), v.get("accountNumber"), v.get("startDate"), v.get("maturityDate")));
        assertEquals("ACCOUNT", ((Map<?, ?>) v.get("coreReference")).get("type"));
        // The term loan in line LENDING routes to CreateSMEAccount, even with an empty account
        // response.
        assertEquals("CreateSMEAccount", call(script, "f", json("{'product':'BB.TERM.LOAN','productLineId':'LENDING'}"), "accountResponse", "{}").get("serviceName"));
        // For cards, cardNumber becomes the core reference id with type 'Card', and effectiveDate
        // fills startDate.
        v = call("SMEScripts.setCoreReferenceMapForCard(kcontext);", "accountResponse", json("{'cardNumber':'C1','effectiveDate':'2026-02-01'}"));
        assertEquals(Arrays.asList("C1", "Card"), Arrays.asList(((Map<?, ?>) v.get("coreReference")).get("id"), ((Map<?, ?>) v.get("coreReference")).get("type")));
        assertEquals("2026-02-01", v.get("startDate"));
    }

    @Test
    public void dueDate() {
        // Seven days ahead: isoDueDate is the plain date, and dueDate is a timestamp starting with
        // that date and a 'T'.
        Map<String, Object> v = call("SMEScripts.getTaskDueDate(7, kcontext);");
        String day = LocalDate.now().plusDays(7).toString();
        assertEquals(day, v.get("isoDueDate"));
        assertTrue(((String) v.get("dueDate")).startsWith(day + "T"));
    }

    @Test
    public void relatedPartyDto() {
        // Three setters fill two DTOs from separate JSON inputs: the relation type from 'rel',
        // microservice party data from 'party' and ODMS data from 'odms'.
        Map<String, Object> v = call("SMEScripts.setRelatedPartyRelation(kcontext, (String) kcontext.getVariable('rel'));"
                + "SMEScripts.setRelatedPartyMSData(kcontext, (String) kcontext.getVariable('party'));"
                + "SMEScripts.setRelatedPartyODMSData(kcontext, (String) kcontext.getVariable('odms'));",
                "rel", json("{'partyRelations':[{'relationType':'Director'}]}"),
                "party", json("{'partyId':'P1','firstName':'Ann','partyIdentifiers':[{'type':'Tax','identifierNumber':'T1'},"
                        + "{'type':'Passport','identifierNumber':'X1','issuedDate':'2020-01-01'}],'addresses':[{'communicationType':'MailingAddress',"
                        + "'town':'Springfield','buildingName':'B1','streetName':'Main St'},{'communicationType':'Email','electronicAddress':'a@b.c'}]}"),
                "odms", json("{'lastName':'Lee','partyIdentifiers':[{'identifierNumber':'X2','issuedDate':'2021-01-01'}],'addresses':[{'communicationType':"
                        + "'MailingAddress','town':'Shelbyville','addressFreeFormat':[{'addressLine':'L1'},{'addressLine':'L2'}]},"
                        + "{'communicationType':'Mobile','iddPrefixPhone':'+1','phoneNo':'555'}]}"));
        PartyRelatedInformationParams party = (PartyRelatedInformationParams) v.get("payloadDEPartyMSRelated");
        assertEquals("P1", v.get("partyId"));
        assertEquals(Arrays.asList("Ann", "Director", "X1", "2020-01-01", "Passport", "Springfield", "B1", "Main St", "a@b.c"),
                Arrays.asList(party.getFirstName(), party.getRelationshipWithCompany(), party.getIdNumber(), party.getIssueDate(), party.getIdentityType(),
                        party.getCity(), party.getAddressLine1(), party.getAddressLine2(), party.getEmailAddress()));
        ODMSRelatedPartyInformationParams odms = (ODMSRelatedPartyInformationParams) v.get("payloadDEODMSRelated");
        assertEquals(Arrays.asList("Lee", "X2", "2021-01-01", "Shelbyville", "L1", "L2", "+1", "555"), Arrays.asList(odms.getLastName(), odms.getIdNumber(),
                odms.getIssuedDate(), odms.getCity(), odms.getAddressLine1(), odms.getAddressLine2(), odms.getCountryCode(), odms.getPhoneNumber()));
    }

    @Test
    public void companyDto() {
        // Ten years and ten days back, so yearsInBusiness comes out as 10 whole years.
        LocalDate founded = LocalDate.now().minusYears(10).minusDays(10);
        // setIndustryReferenceData runs first in this script. With it, classification codes
        // INDUSTRY-300 and INDUSTRY-301 are expected to read back as CONSTRUCTION and RESIDENTIAL
        // CONSTRUCTION.
        Map<String, Object> v = call("SMEScripts.setIndustryReferenceData(kcontext);"
                + "SMEScripts.setCompanyPartyMSData(kcontext, (String) kcontext.getVariable('party'));"
                + "SMEScripts.setCompanyPartyODMSData(kcontext, (String) kcontext.getVariable('odms'));",
                "party", json("{'partyId':'C1','entityName':'Acme','classifications':[{'classificationCode':'INDUSTRY-300'},{'classificationCode':'INDUSTRY-301'}],"
                        + "'dateOfIncorporation':'" + founded + "','partyIdentifiers':[{'type':'Social Security Number','identifierNumber':'S1'},"
                        + "{'type':'Registration','identifierNumber':'REG1'}],'addresses':[{'communicationType':'MailingAddress','buildingName':'B1',"
                        + "'streetName':'Main St','town':'Springfield'},{'communicationType':'Mobile','phoneNo':'555'}]}"),
                "odms", json("{'entityName':'Acme','industryType':'retail','registrationDate':'" + founded + "','partyIdentifiers':[{'taxId':'T9'}],"
                        + "'addresses':[{'communicationType':'MailingAddress','town':'Shelbyville','addressFreeFormat':[{'addressLine':'L1'},{'addressLine':'L2'}]}],"
                        + "'contacts':[{'code':'+1','number':'777'}]}"));
        PartyInformationParams party = (PartyInformationParams) v.get("payloadDEPartyMSCompany");
        // The tax ID comes from the 'Social Security Number' identifier and the registration ID
        // from the 'Registration' one. Building and street names fill the two address lines.
        assertEquals(Arrays.asList("Acme", "CONSTRUCTION", "RESIDENTIAL CONSTRUCTION", "10", "S1", "REG1", "B1", "Main St", "Springfield", "555"),
                Arrays.asList(party.getCompanyName(), party.getIndustryType(), party.getSubIndustryType(), party.getYearsInBusiness(), party.getTaxId(),
                        party.getRegistrationId(), party.getCompanyAddressLine1(), party.getCompanyAddressLine2(), party.getCity(), party.getPhoneNumber()));
        // With no building or street name, the free-format address lines fill the two address
        // lines instead.
        party = (PartyInformationParams) call("SMEScripts.setCompanyPartyMSData(kcontext, (String) kcontext.getVariable('party'));",
                "party", json("{'classifications':[],'partyIdentifiers':[],'addresses':[{'communicationType':'MailingAddress',"
                        + "'addressFreeFormat':[{'addressLine':'L1'},{'addressLine':'L2'}]}]}")).get("payloadDEPartyMSCompany");
        assertEquals(Arrays.asList("L1", "L2"), Arrays.asList(party.getCompanyAddressLine1(), party.getCompanyAddressLine2()));
        ODMSPartyInformationParams odms = (ODMSPartyInformationParams) v.get("payloadDEODMSCompany");
        // ODMS data upper-cases the industry type. It takes the tax ID from the first identifier's
        // taxId and the phone number from the first contact.
        assertEquals(Arrays.asList("RETAIL", "10", "T9", "L1", "L2", "Shelbyville", "777"), Arrays.asList(odms.getIndustryType(), odms.getYearsInBusiness(),
                odms.getTaxId(), odms.getCompanyAddressLine1(), odms.getCompanyAddressLine2(), odms.getCity(), odms.getPhoneNumber()));
    }

    @Test
    public void companyContactAndPrimaryApplicantIds() {
        // The meta variable nests the entry as a JSON string inside entityItems;
        // primaryApplicantId is expected as '123' from 'DP_123'.
        Map<String, Object> v = call("SMEScripts.setCompanyIds(kcontext); SMEScripts.setCompanyContactpartyId(kcontext);"
                + "SMEScripts.fetchPrimaryApplicantId(kcontext, (String) kcontext.getVariable('meta'));",
                "response", json("{'coreCustomerId':'CIF1','partyID':'C1'}"), "partyResponse", json("{'contactReferences':[{'contactPartyRef':'CP1'}]}"),
                "meta", new JSONObject().put("entityItems", Collections.singletonList(Collections.singletonMap("entry", json("{'PrimaryApplicant':'DP_123'}")))).toString());
        assertEquals(Arrays.asList("CIF1", "C1", "CP1", "123"), Arrays.asList(v.get("companyCifId"), v.get("companyPartyId"),
                v.get("companyContactPartyId"), v.get("primaryApplicantId")));
        // Only the relation of type Owner counts, so C2 wins over the Subsidiary S1.
        assertEquals("C2", call("SMEScripts.setCompanyPartyId(kcontext, (String) kcontext.getVariable('r'));", "r", json("{'partyRelations':["
                + "{'relationType':'Subsidiary','relatedParty':'S1'},{'relationType':'Owner','relatedParty':'C2'}]}")).get("companyPartyId"));
    }

    @Test
    public void riskScoreCardInput() {
        // Two parties, with all values as strings: P1 with organisation inputs and P2 with
        // individual inputs.
        Map<String, Object> data = map("P1", json("{'OrganisationRiskScoreInputs':{'companyBureauScore':'80','relationshipWithBank':'4','yearsOfOperation':'12'}}"),
                "P2", json("{'IndividualRiskScoreInputs':{'partyBureauScore':'700','age':'45'}}"));
        // The string inputs of P1 become the integers 80, 4 and 12 on the params, and partyType is
        // Organisation.
        Map<String, Object> v = call("SMEScripts.formatSMERiskScoreCardInput(kcontext, 'P1');", "riskscoreCardDataMap", data);
        SMERiskScoreParams params = (SMERiskScoreParams) v.get("SMERiskScoreParams");
        assertEquals("Organisation", v.get("partyType"));
        assertEquals(Arrays.asList("Organisation", 80, 4, 12), Arrays.asList(params.getPartyType(), params.getCompanyBureauScore(),
                params.getRelationshipWithBank(), params.getYearsOfOperation()));
        // Compared as maps, so key order is ignored; companyBureauScore is passed on as
        // bureauScore.
        assertEquals(new JSONObject(json("{'bureauScore':'80','relationshipWithBank':'4','yearsOfOperation':'12'}")).toMap(),
                new JSONObject((String) v.get("riskScoreCardValues")).toMap());
        // Lowercase 'p2' still finds P2's data. The individual params carry bureau score 700 and
        // age 45 and leave the company score null.
        v = call("SMEScripts.formatSMERiskScoreCardInput(kcontext, 'p2');", "riskscoreCardDataMap", data);
        params = (SMERiskScoreParams) v.get("SMERiskScoreParams");
        assertEquals(Arrays.asList("Individual", 700, 45), Arrays.asList(v.get("partyType"), params.getPartyBureauScore(), params.getPartyAge()));
        assertNull(params.getCompanyBureauScore());
    }

    @Test
    public void creditScoreCardAndDecisionInput() {
        // relationshipWithBank is given as a start date five years and ten days back, which the
        // params turn into 5 whole years.
        String since = LocalDate.now().minusYears(5).minusDays(10).toString();
        Map<String, Object> v = call("SMEScripts.formatSMECreditScoreCardInput(kcontext); SMEScripts.formatSMECreditDecisionInput(kcontext);",
                "totalCreditScore", "75", "scoreCardData", json("{'ScoreCardInputs':{'productIdentifier':'SME.LOAN','companyBureauScore':'80',"
                        + "'relationshipWithBank':'" + since + "','managementAssessment':'Good','dSCR':'1.5','currentRatio':'2.0'}}"));
        SMECreditScoreParams params = (SMECreditScoreParams) v.get("params");
        // dSCR maps to debtServiceCoverRatio, and the numeric strings become 80, 1.5 and 2.0.
        assertEquals(Arrays.asList("SME.LOAN", 80, 5, "Good", 1.5, 2.0), Arrays.asList(params.getProductIdentifier(), params.getCompanyBureauScore(),
                params.getRelationshipWithBank(), params.getManagementAssessment(), params.getDebtServiceCoverRatio(), params.getCurrentRatio()));
        // scoreCardValues keeps only the four numeric inputs, as strings, with
        // relationshipWithBank as the year count '5'.
        assertEquals(map("companyBureauScore", "80", "relationshipWithBank", "5", "dSCR", "1.5", "currentRatio", "2.0"), v.get("scoreCardValues"));
        SMECreditScoreParams decision = (SMECreditScoreParams) v.get("ScoreCardParams");
        assertEquals(Arrays.asList("SME.LOAN", 5, 1.5), Arrays.asList(decision.getProductIdentifier(), decision.getRelationshipWithBank(), decision.getDebtServiceCoverRatio()));
        assertEquals("SME.LOAN", v.get("productIdentifier"));
        // The string '75' from totalCreditScore becomes an Integer on the output object.
        assertEquals(Integer.valueOf(75), ((SMECreditScoreOutput) v.get("totalScore")).getTotalScore());
    }

    @Test
    public void saveDecisionPayload() {
        String script = "SMEScripts.formatInputForSMESaveDecisionStatusTask(kcontext);";
        // 'Auto Approved' maps to decisionStatusID '07'. Without totalCreditScore the payload
        // score is '0'; approvedAmount comes from totalAmount, finalDecision is 'true' and
        // expiryDate is 30 days from today.
        Map<String, Object> v = call(script, "facilityId", "F1", "requestId", "R1", "decisionStatus", "Auto Approved", "totalAmount", "5000", "currencyId", "EUR");
        Map<?, ?> payload = (Map<?, ?>) v.get("payloadMap");
        assertEquals("07", v.get("decisionStatusID"));
        assertEquals(Arrays.asList("F1", "0", "5000", "EUR", "true", LocalDate.now().plusDays(30).toString()), Arrays.asList(payload.get("facilityId"),
                payload.get("totalScore"), payload.get("approvedAmount"), payload.get("currencyId"), payload.get("finalDecision"), payload.get("expiryDate")));
        // 'AUTO DECLINED', in upper case, maps to '08' with approvedAmount '0', and the Integer
        // score 40 is written as '40'.
        v = call(script, "facilityId", "F1", "requestId", "R1", "decisionStatus", "AUTO DECLINED", "totalCreditScore", 40);
        assertEquals("08", v.get("decisionStatusID"));
        assertEquals(Arrays.asList("0", "40"), Arrays.asList(((Map<?, ?>) v.get("payloadMap")).get("approvedAmount"), ((Map<?, ?>) v.get("payloadMap")).get("totalScore")));
        // 'Manual' maps to '09' with finalDecision 'false'.
        v = call(script, "facilityId", "F1", "requestId", "R1", "decisionStatus", "Manual");
        assertEquals(Arrays.asList("09", "false"), Arrays.asList(v.get("decisionStatusID"), ((Map<?, ?>) v.get("payloadMap")).get("finalDecision")));
    }

    @Test
    public void queueDto() {
        // The loan amount string '250000' becomes the float 250000 on the queue entry; city, state
        // and country are copied to variables.
        Map<String, Object> v = call("SMEScripts.setDTOForQueueManagement(kcontext, (String) kcontext.getVariable('a'));",
                "a", json("{'productInfo':[{'productGroup':'G1','loanAmount':'250000'}],'city':'C','state':'S','country':'US'}"));
        ProductQueueInfo product = (ProductQueueInfo) ((List<?>) v.get("productQueueList")).get(0);
        assertEquals(Arrays.asList("G1", 250000f), Arrays.asList(product.getProductGroup(), product.getLoanAmount()));
        assertEquals(Arrays.asList("C", "S", "US"), Arrays.asList(v.get("city"), v.get("state"), v.get("country")));
    }

    @Test
    public void documentsApproved() {
        // For reviewDocumentStatus, a balance sheet in statuses '02' and '01' plus a passport in
        // '02', all for P1, is expected to pass.
        assertEquals(true, call("SMEScripts.reviewDocumentStatus(kcontext);", "response",
                docs(doc("finan_statement", "bal_sheet", "02", "P1"), doc("finan_statement", "bal_sheet", "01", "P1"), doc("prf_of_iden", "passport", "02", "P1"))).get("result"));
        // For ENVF400 with count 1, a passport in '02' for P1 and '01' for P2 passes. For the role
        // '09' party ENVF300 with count 2, an empty document list also passes.
        assertEquals(true, call(DOCUMENTS, "p", PARTIES, "partyId", "ENVF400", "count", 1,
                "response", docs(doc("prf_of_iden", "passport", "02", "P1"), doc("prf_of_iden", "passport", "01", "P2"))).get("result"));
        assertEquals(true, call(DOCUMENTS, "p", PARTIES, "partyId", "ENVF300", "count", 2, "response", docs()).get("result"));
        // A licence in '01' and a passport in '02' pass verification.
        assertEquals(true, call("SMEScripts.getDocumentDetailsForVerification(kcontext);", "response",
                docs(doc("prf_of_busi", "licence", "01", "P1"), doc("prf_of_iden", "passport", "02", "P1"))).get("result"));
    }

    @Test
    public void documentsNotApproved() {
        // Payslips in '01' for P1 and '02' for P2 fail the review.
        assertEquals(false, call("SMEScripts.reviewDocumentStatus(kcontext);", "response",
                docs(doc("prf_of_inc", "payslip", "01", "P1"), doc("prf_of_inc", "payslip", "02", "P2"))).get("result"));
        // With count 1 and no documents, ENVF300 fails. ENVF400 fails with count 2, whether
        // documents are absent or only a bill in '03' is present.
        assertEquals(false, call(DOCUMENTS, "p", PARTIES, "partyId", "ENVF300", "count", 1, "response", docs()).get("result"));
        assertEquals(false, call(DOCUMENTS, "p", PARTIES, "partyId", "ENVF400", "count", 2, "response", docs()).get("result"));
        assertEquals(false, call(DOCUMENTS, "p", PARTIES, "partyId", "ENVF400", "count", 2,
                "response", docs(doc("prf_of_add_busi", "bill", "03", "P1"))).get("result"));
        // Bills in '01' for P1 and '02' for P2 fail verification.
        assertEquals(false, call("SMEScripts.getDocumentDetailsForVerification(kcontext);", "response",
                docs(doc("prf_of_add_busi", "bill", "01", "P1"), doc("prf_of_add_busi", "bill", "02", "P2"))).get("result"));
    }

    @Test
    public void failuresArePrinted() {
        // Each setter gets input it cannot use, and the test expects its printed output to contain
        // 'Exception: '.
        for (String method : new String[] {"setRequestIdAndDocumentList(kcontext)", "setRequestId(kcontext)", "setTransactionId(kcontext)", "setCompanyIds(kcontext)",
                "setParties(kcontext, '{}')", "getFacilities(kcontext, '{}')", "getDigitalProfileIds(kcontext, '{}')",
                "checkCreditDecision(kcontext, (String) kcontext.getVariable('response'))", "setCoreReferenceMapForCard(kcontext)"}) {
            // All calls get the same response with an empty decisions list. The method text is the
            // assertion message, so a failure names the script that did not print it.
            assertTrue(method, printed("SMEScripts." + method + ";", "response", json("{'decisions':[]}")).contains("Exception: "));
        }
    }
}

/*
 * Runs DecisionScript underwriting steps as script snippets through ScriptTaskRunner.call, which
 * takes a script plus name/value pairs and returns the resulting variables as a map. Most tests
 * chain several steps in one script, so later steps read variables written by earlier ones. NEXT
 * replaces 'response' with 'next' between steps so each step sees its own service reply. Steps
 * that produce rows are read back from payloadMap. The tests cover decision-engine rows,
 * approval-matrix inputs, committee routing, decision checks, final-decision updates and amendment
 * handling.
 */
package com.soltatro.corporatelos.underwriting;

import static com.fendenor.infinityassist.ScriptTaskRunner.call;
import static com.fendenor.infinityassist.ScriptTaskRunner.json;
import static com.fendenor.infinityassist.ScriptTaskRunner.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DecisionScriptTest {

    /**
     * Overwrites 'response' with the input variable 'next'. This lets a step placed after it in
     * the same script read a second JSON reply once the first step has used 'response'.
     */
    private static final String NEXT = "kcontext.setVariable('response', kcontext.getVariable('next'));";
    /**
     * Shared script strings let several tests run the same step with different inputs.
     */
    private static final String INDIVIDUAL = "DecisionScript.verifyIndividualDecisions(kcontext);";
    private static final String UPDATE = "DecisionScript.getDecisionToUpdateFacility(kcontext);";

    /** The rows of payloadMap under the given key. */
    private static List<?> rows(Map<String, Object> variables, String key) {
        // If no step has written payloadMap, the cast succeeds on null and the following get
        // throws NullPointerException. So only call this after a step that builds payloadMap.
        return (List<?>) ((Map<?, ?>) variables.get("payloadMap")).get(key);
    }

    @Test
    public void decisionEnginePayloads() {
        // The facility id is passed as a script argument, while requestId comes from a variable.
        // The step yields exactly one row, with decisionEngine as the user and Approver as the
        // role.
        Map<String, Object> v = call("DecisionScript.addFacilityApproverInfoDE(kcontext, 'F1');", "requestId", "R1");
        assertEquals(Collections.singletonList(map("requestId", "R1", "facilityId", "F1", "approverUserId", "decisionEngine", "approverRoleId", "Approver")),
                rows(v, "facilityApproverInfo"));
        // One key/value array feeds both the approved and the declined call. approvedAmount is
        // passed as the integer 1000.
        Object[] decision = {"requestId", "R1", "facilityId", "F1", "partyId", "P1", "approvedAmount", 1000, "currencyId", "USD", "decisionId", "02"};
        Map<?, ?> approved = (Map<?, ?>) rows(call("DecisionScript.addApprovedDecision(kcontext);", decision), "creditDecisionItems").get(0);
        // The integer 1000 comes back as the string "1000", and finalDecision as boolean true.
        // decisionDate is today and expiryDate is one month later, both as ISO strings.
        assertEquals(Arrays.asList("R1", "F1", "P1", "1000", "USD", "02", true, "decisionEngine", LocalDate.now().toString(), LocalDate.now().plusMonths(1).toString()),
                Arrays.asList(approved.get("requestId"), approved.get("facilityId"), approved.get("partyId"), approved.get("approvedAmount"), approved.get("currencyId"),
                        approved.get("decisionId"), approved.get("finalDecision"), approved.get("approverUserId"), approved.get("decisionDate"), approved.get("expiryDate")));
        Map<?, ?> declined = (Map<?, ?>) rows(call("DecisionScript.addDeclinedDecision(kcontext);", decision), "creditDecisionItems").get(0);
        assertEquals(Arrays.asList("P1", "02", true), Arrays.asList(declined.get("partyId"), declined.get("decisionId"), declined.get("finalDecision")));
        // A declined row carries no approvedAmount key at all, even though the input variables
        // contained one.
        assertFalse(declined.containsKey("approvedAmount"));
    }

    @Test
    public void approvalMatrixInputs() {
        // getFacilitiesOfRequest keeps each facilityId in input order.
        assertEquals(Arrays.asList("F1", "F2"), call("DecisionScript.getFacilitiesOfRequest(kcontext);",
                "response", json("{'facilities':[{'facilityId':'F1'},{'facilityId':'F2'}]}")).get("facilitiesList"));
        // getFacilityDetails reads the facility reply. NEXT then hands the product catalogue to
        // getProductName, which matches productRef TL in the second product group, skipping OD in
        // the first.
        Map<String, Object> v = call("DecisionScript.getFacilityDetails(kcontext);" + NEXT + "DecisionScript.getProductName(kcontext);",
                "response", json("{'facilityType':'TL','totalAmount':5000,'securityCoverage':80,'previousFacilityId':'F0'}"),
                "next", json("{'productGroups':[{'products':[{'productRef':'OD','productName':'Overdraft'}]},{'products':[{'productRef':'TL','productName':'Term Loan'}]}]}"));
        // totalAmount 5000 becomes the string "5000" while securityCoverage stays the number 80. A
        // previousFacilityId of F0 gives isModified true.
        assertEquals(Arrays.asList("TL", "5000", 80, true, "Term Loan"), Arrays.asList(v.get("facilityTypeId"), v.get("facilityAmount"),
                v.get("securityCoverage"), v.get("isModified"), v.get("facilityTypeVal")));
        // An empty securityCoverage string becomes 0. With no previousFacilityId, isModified is
        // false.
        v = call("DecisionScript.getFacilityDetails(kcontext);", "response", json("{'securityCoverage':''}"));
        assertEquals(Arrays.asList(0, false), Arrays.asList(v.get("securityCoverage"), v.get("isModified")));
    }

    @Test
    public void individualApproverFromTheMatrix() {
        Map<String, Object> v = call("DecisionScript.processAMOutput(kcontext); DecisionScript.addFacilityApproverInfoInd(kcontext);",
                "approvalMatrixOutput", map("approver", "SeniorApprover"), "isModified", false, "requestId", "R1", "facilityId", "F1");
        // A non-committee matrix approver gives isCommittee false and an empty committeeName, and
        // is copied into committeeRole. addFacilityApproverInfoInd then writes that role as the
        // approverUserId of the row.
        assertEquals(Arrays.asList(false, "", "SeniorApprover"), Arrays.asList(v.get("isCommittee"), v.get("committeeName"), v.get("committeeRole")));
        assertEquals(map("requestId", "R1", "facilityId", "F1", "approverUserId", "SeniorApprover", "approverRoleId", "Approver"),
                rows(v, "facilityApproverInfo").get(0));
        // approver Committee with isModified false routes to a committee, and committeeName is
        // taken from the matrix field name.
        v = call("DecisionScript.processAMOutput(kcontext);", "approvalMatrixOutput", map("approver", "Committee", "name", "CC1"), "isModified", false);
        assertEquals(Arrays.asList(true, "CC1"), Arrays.asList(v.get("isCommittee"), v.get("committeeName")));
        // The same matrix output with isModified true gives isCommittee false and an empty
        // committeeName.
        v = call("DecisionScript.processAMOutput(kcontext);", "approvalMatrixOutput", map("approver", "Committee", "name", "CC1"), "isModified", true);
        assertEquals(Arrays.asList(false, ""), Arrays.asList(v.get("isCommittee"), v.get("committeeName")));
        // With the approval matrix off, the row's approverUserId is Underwriter.
        v = call("DecisionScript.addFacilityApproverInfowhenAMOff(kcontext);", "requestId", "R1", "facilityId", "F1");
        assertEquals("Underwriter", ((Map<?, ?>) rows(v, "facilityApproverInfo").get(0)).get("approverUserId"));
    }

    @Test
    public void committeeMembers() {
        // getCommitteeMembers collects the memberIds of the first creditCommitteeInfo entry into
        // approverList. addFacilityApproverInfoCommittee then writes one Committee Member row per
        // member, with committeeId taken from committeeName.
        Map<String, Object> v = call("DecisionScript.getCommitteeMembers(kcontext); DecisionScript.addFacilityApproverInfoCommittee(kcontext);",
                "requestId", "R1", "facilityId", "F1", "committeeName", "CC1",
                "response", json("{'creditCommitteeInfo':[{'members':[{'memberId':'M1'},{'memberId':'M2'}]}]}"));
        assertEquals(Arrays.asList("M1", "M2"), v.get("approverList"));
        assertEquals(Arrays.asList(map("requestId", "R1", "facilityId", "F1", "committeeId", "CC1", "approverUserId", "M1", "approverRoleId", "Committee Member"),
                map("requestId", "R1", "facilityId", "F1", "committeeId", "CC1", "approverUserId", "M2", "approverRoleId", "Committee Member")),
                rows(v, "facilityApproverInfo"));
    }

    @Test
    public void committeeAndIndividualFacilities() {
        // The input has F1 twice under C1, F2 under C2 and F4 under C1. F3 has an empty
        // committeeId and user U1, and F5 has no committeeId and user decisionEngine.
        Map<String, Object> v = call("DecisionScript.separateCommitteeAndIndividualApproverFacilities(kcontext);"
                + "DecisionScript.getFacilitiesAssignedToACommittee(kcontext, 'C1'); DecisionScript.getIndividualFacilityApprover(kcontext, 'F3');",
                "response", json("{'facilityApproverInfo':[{'facilityId':'F1','committeeId':'C1','approverUserId':'M1'},"
                        + "{'facilityId':'F1','committeeId':'C1','approverUserId':'M2'},{'facilityId':'F2','committeeId':'C2','approverUserId':'M3'},"
                        + "{'facilityId':'F4','committeeId':'C1','approverUserId':'M1'},{'facilityId':'F3','committeeId':'','approverUserId':'U1'},"
                        + "{'facilityId':'F5','approverUserId':'decisionEngine'}]}"));
        // Only F3, with an empty committeeId, is listed as an individual-approver facility. F5
        // appears in neither this list nor any committee.
        assertEquals(Collections.singletonList("F3"), v.get("indApproversFacilityList"));
        // Committee ids are de-duplicated in first-seen order: C1 appears three times but is
        // listed once.
        assertEquals(Arrays.asList("C1", "C2"), v.get("committeeList"));
        assertEquals(Arrays.asList("F2"), ((Map<?, ?>) v.get("committeeFacilityMap")).get("C2"));
        // getFacilitiesAssignedToACommittee('C1') lists F1 once despite its two member rows,
        // followed by F4.
        assertEquals(Arrays.asList("F1", "F4"), v.get("committeeFacilities"));
        // getIndividualFacilityApprover('F3') finds U1 and sets isCommittee to false.
        assertEquals("U1", v.get("indApprover"));
        assertEquals(false, v.get("isCommittee"));
    }

    @Test
    public void committeeWithTheHighestHierarchy() {
        // facilityApproverResponse repeats C1 and has one individual row with no committeeId. The
        // committee catalogue also holds C9, which no facility uses.
        Map<String, Object> v = call("DecisionScript.getFacilityApproverInfoOfRequest(kcontext); DecisionScript.getAllCommitteesInfo(kcontext);"
                + "DecisionScript.getCommitteeWithMaxHierarchy(kcontext);",
                "facilityApproverResponse", json("{'facilityApproverInfo':[{'committeeId':'C1'},{'committeeId':'C2'},{'committeeId':'C1'},{'approverUserId':'U1'}]}"),
                "response", json("{'creditCommitteeInfo':[{'committeeName':'C1','hierarchy':'2','members':[{'memberId':'M1'}]},"
                        + "{'committeeName':'C2','hierarchy':'5','members':[{'memberId':'M2'},{'memberId':'M3'}]},{'committeeName':'C9','hierarchy':'9'}]}"));
        // The individual row adds nothing, and the repeated C1 is kept once. Two distinct
        // committees set hasMultipleCommittees to true.
        assertEquals(Arrays.asList("C1", "C2"), v.get("committeeList"));
        assertEquals(true, v.get("hasMultipleCommittees"));
        // Only committees present in committeeList enter the maps, so C9 is absent. Hierarchy
        // values stay strings.
        assertEquals(map("C1", "2", "C2", "5"), v.get("committeeHirarchyMap"));
        assertEquals(map("C1", Arrays.asList("M1"), "C2", Arrays.asList("M2", "M3")), v.get("committeeMembersMap"));
        // C2, with hierarchy '5', wins over C1 with '2'.
        assertEquals("C2", v.get("committeeWithMaxHirarchy"));
    }

    @Test
    public void moveFacilitiesToTheTopCommittee() {
        // F1's two rows sit under C1 rather than committeeWithMaxHirarchy C2, so F1 has to be
        // reassigned. F2 is already under C2.
        Map<String, Object> v = call("DecisionScript.prepareFacilityApproverDeleteData(kcontext); DecisionScript.addModifiedDataToFacilityApproverInfo(kcontext);",
                "requestId", "R1", "committeeWithMaxHirarchy", "C2", "committeeMembersMap", map("C2", new ArrayList<>(Arrays.asList("M2", "M3"))),
                "facilityApproverResponse", json("{'facilityApproverInfo':[{'rowId':1,'facilityId':'F1','committeeId':'C1'},{'rowId':2,'facilityId':'F1','committeeId':'C1'},"
                        + "{'rowId':3,'facilityId':'F2','committeeId':'C2'}]}"));
        // F1 is listed once even though it has two rows. F2 is not listed.
        assertEquals(Collections.singletonList("F1"), v.get("modifyCommitteeFacList"));
        // Both of F1's row ids are collected for deletion, turned from numbers 1 and 2 into
        // strings.
        assertEquals(Arrays.asList("1", "2"), v.get("deleteCommitteeRowIdsList"));
        // F1 gets one Committee Member row for each C2 member in committeeMembersMap, M2 and M3,
        // all tagged with committee C2.
        assertEquals(Arrays.asList(map("requestId", "R1", "facilityId", "F1", "committeeId", "C2", "approverUserId", "M2", "approverRoleId", "Committee Member"),
                map("requestId", "R1", "facilityId", "F1", "committeeId", "C2", "approverUserId", "M3", "approverRoleId", "Committee Member")),
                rows(v, "facilityApproverInfo"));
    }

    @Test
    public void committeeDecisionsAndSecretary() {
        // getParticularCommitteeInfo reads the member list and secretaryId from the first reply.
        // NEXT then gives the decision list to verifyCommitteeDecisions.
        Map<String, Object> v = call("DecisionScript.getParticularCommitteeInfo(kcontext);" + NEXT
                + "DecisionScript.verifyCommitteeDecisions(kcontext); DecisionScript.addCommitteeSecretaryApproverInfo(kcontext);",
                "requestId", "R1", "approver", "M1", "committeeId", "C1",
                "response", json("{'creditCommitteeInfo':[{'secretaryId':'S1','members':[{'memberId':'M1'},{'memberId':'M2'}]}]}"),
                "next", json("{'decisions':[{'approverUserId':'M1','committeeId':'C2'},{'approverUserId':'M1','committeeId':'C1'},{'approverUserId':'M2'}]}"));
        assertEquals(Arrays.asList("M1", "M2"), v.get("committeeApprovers"));
        assertEquals("S1", v.get("committeeSecretary"));
        // result is true because approver M1 has a decision under committee C1. M1's other
        // decision, under C2, does not prevent this.
        assertEquals(true, v.get("result"));
        // The secretary row has an empty facilityId and takes committeeId from the variable.
        assertEquals(map("requestId", "R1", "approverUserId", "S1", "approverRoleId", "Committee Secretary", "facilityId", "", "committeeId", "C1"),
                rows(v, "facilityApproverInfo").get(0));
        v = call("DecisionScript.verifyCommitteeDecisions(kcontext);", "approver", "M1", "committeeId", "C1",
                "response", json("{'decisions':[{'approverUserId':'M1','committeeId':'C2'},{'approverUserId':'M2','committeeId':'C1'}]}"));
        // Here M1's only decision is under C2, and a C1 decision exists only for M2, so result is
        // false.
        assertEquals(false, v.get("result"));
    }

    @Test
    public void committeeFinalDecisionsComplete() {
        String script = "DecisionScript.verifySecretaryDecisions(kcontext); DecisionScript.getCommitteeFinalResult(kcontext);";
        String decisions = json("{'decisions':[{'facilityId':'F1','finalDecision':true,'committeeId':'C1','approverUserId':'S1'},"
                + "{'facilityId':'F2','finalDecision':true,'committeeId':'C1','approverUserId':'M1'},"
                + "{'facilityId':'F2','finalDecision':true,'committeeId':'C1','approverUserId':'S1'}]}");
        // count is passed as the string "2".
        Map<String, Object> v = call(script, "committeeSecretary", "S1", "committeeId", "C1", "count", "2",
                "committeeFacList", new ArrayList<>(Arrays.asList("F1", "F2")), "response", decisions);
        // Secretary S1 has a final C1 decision for both F1 and F2. A member's decision, such as
        // M1's on F2, is not what qualifies a facility.
        assertEquals(Arrays.asList("F1", "F2"), v.get("finalFacilities"));
        // Every facility in committeeFacList is final, so result is true, and count moves from "2"
        // to "3" and stays a string.
        assertEquals(Arrays.asList(true, "3"), Arrays.asList(v.get("result"), v.get("count")));
        v = call(script, "committeeSecretary", "S1", "committeeId", "C1", "count", "0",
                "committeeFacList", new ArrayList<>(Arrays.asList("F1", "F2", "F3")), "response", decisions);
        // F3 has no secretary decision, so result is false and finalFacilities comes out empty
        // rather than holding F1 and F2. count still rises, from "0" to "1".
        assertEquals(Arrays.asList(false, Collections.emptyList(), "1"), Arrays.asList(v.get("result"), v.get("finalFacilities"), v.get("count")));
    }

    @Test
    public void individualApproverDecided() {
        // getCurrentIndividualAssignedUser picks U1, the later of the two approver rows. NEXT then
        // hands the decisions to verifyIndividualDecisions.
        Map<String, Object> v = call("DecisionScript.getCurrentIndividualAssignedUser(kcontext);" + NEXT + INDIVIDUAL,
                "response", json("{'facilityApproverInfo':[{'approverUserId':'U0'},{'approverUserId':'U1'}]}"),
                "next", json("{'decisions':[{'committeeId':'C1','approverUserId':'M1'},{'approverUserId':'U1','finalDecision':true,'decisionId':'03'},"
                        + "{'approverUserId':'U2'}]}"));
        // U1's non-committee final decision with id '03' gives the string "true". The decisions
        // from M1 and U2 are passed over.
        assertEquals(Arrays.asList("U1", "true"), Arrays.asList(v.get("approverUser"), v.get("result")));
        // A final decision with id '10' also gives "true".
        assertEquals("true", call(INDIVIDUAL, "approverUser", "U1",
                "response", json("{'decisions':[{'approverUserId':'U1','finalDecision':true,'decisionId':'10'}]}")).get("result"));
        // U1's decision lists amendment types 01 and 02, and each type has a matching non-final
        // row, so the modified-facility check returns "true".
        v = call("DecisionScript.verifyIndividualDecisionsForModifiedFac(kcontext);", "approverUser", "U1", "partyId", "P1", "partyCount", "0", "collateralCount", "0",
                "response", json("{'decisions':[{'approverUserId':'U1','finalDecision':'true','decisionId':'02','amendmentType':'01,02'},"
                        + "{'finalDecision':'false','amendmentType':'01'},{'finalDecision':'false','amendmentType':'02'}]}"));
        assertEquals("true", v.get("result"));
    }

    @Test
    public void individualDecisionPending() {
        // U1's decision with finalDecision false and id '04' yields finalIndividualTask.
        assertEquals("finalIndividualTask", call(INDIVIDUAL, "approverUser", "U1",
                "response", json("{'decisions':[{'approverUserId':'U1','finalDecision':false,'decisionId':'04'}]}")).get("result"));
        // A true decision with id '01', alongside a committee decision by the same user, yields
        // individualTask.
        assertEquals("individualTask", call(INDIVIDUAL, "approverUser", "U1",
                "response", json("{'decisions':[{'approverUserId':'U1','finalDecision':true,'decisionId':'01'},{'approverUserId':'U1','committeeId':'C1'}]}")).get("result"));
        // A bare "{}" reply with no decisions yields individualTask.
        assertEquals("individualTask", call(INDIVIDUAL, "approverUser", "U1", "response", "{}").get("result"));
        // Only amendment type 01 has a matching row while U1's decision lists 01 and 02, so the
        // result is individualTask.
        assertEquals("individualTask", call("DecisionScript.verifyIndividualDecisionsForModifiedFac(kcontext);", "approverUser", "U1", "partyId", "P1",
                "partyCount", "0", "collateralCount", "0", "response", json("{'decisions':[{'approverUserId':'U1','finalDecision':'true','decisionId':'02',"
                        + "'amendmentType':'01,02'},{'finalDecision':'false','amendmentType':'01'}]}")).get("result"));
        // The only decision belongs to U2 rather than approverUser U1, giving individualTask.
        assertEquals("individualTask", call("DecisionScript.verifyIndividualDecisionsForModifiedFac(kcontext);", "approverUser", "U1", "partyId", "P1",
                "partyCount", "0", "collateralCount", "0", "response", json("{'decisions':[{'approverUserId':'U2','finalDecision':'true','decisionId':'02'}]}")).get("result"));
    }

    @Test
    public void applyTheFinalDecision() {
        // getParticularFacilityApproverInfo selects U1, the row without a committee. UPDATE then
        // takes U1's decision, and updateFacilityApproval builds the facility payload from
        // facilityResponse. Copying payloadMap into facilityPayload before sendNotificationToRM
        // keeps that payload, because the notification step leaves its own payloadMap.
        Map<String, Object> v = call("DecisionScript.getParticularFacilityApproverInfo(kcontext);" + NEXT + UPDATE
                + "DecisionScript.updateFacilityApproval(kcontext); kcontext.setVariable('facilityPayload', kcontext.getVariable('payloadMap'));"
                + "DecisionScript.sendNotificationToRM(kcontext);",
                "isModified", false, "isCommitteeFacility", false, "requestId", "R1", "facilityId", "F1", "relationshipManager", "RM1",
                "response", json("{'facilityApproverInfo':[{'approverUserId':'M1','committeeId':'C1'},{'approverUserId':'U1'}]}"),
                "next", json("{'decisions':[{'finalDecision':true,'approverUserId':'U0','decisionId':'06'},"
                        + "{'finalDecision':true,'approverUserId':'U1','decisionId':'05','approvedAmount':1000,'currencyId':'USD'}]}"),
                "facilityResponse", json("{'facilityId':'F1','approvalStatusId':'03','totalAmount':1000}"));
        // U0's decision is ignored. U1's decision id '05' leads to approvalStatusId '01', and the
        // amount 1000 becomes "1000".
        assertEquals(Arrays.asList("U1", "01", "1000", "USD"), Arrays.asList(v.get("approver"), v.get("approvalStatusId"), v.get("approvedAmount"), v.get("currencyId")));
        Map<?, ?> facility = (Map<?, ?>) v.get("facilityPayload");
        // approvedAmount and availableAmount are both the string "1000", while totalAmount from
        // facilityResponse comes back as the double 1000.0.
        assertEquals(Arrays.asList("F1", "01", "1000", "1000", 1000.0), Arrays.asList(facility.get("facilityId"), facility.get("approvalStatusId"),
                facility.get("approvedAmount"), facility.get("availableAmount"), facility.get("totalAmount")));
        // Status '01' yields an "Approved" message. dealId comes from requestId and userId from
        // relationshipManager.
        assertEquals(map("dealId", "R1", "userId", "RM1", "messageDescription", "Final Credit Decision for Facility F1 is Approved"), v.get("payloadMap"));
    }

    @Test
    public void finalDecisionForModifiedAndCommitteeFacilities() {
        // U1's final decision lists types 01 and 02. The non-final type-01 row supplies amount
        // 1500 EUR in place of 999 USD, and the type-02 row supplies the maturity date. Decision
        // id '10' yields status '07'.
        Map<String, Object> v = call(UPDATE, "isModified", true, "isCommitteeFacility", false, "approver", "U1",
                "response", json("{'decisions':[{'finalDecision':true,'approverUserId':'U1','decisionId':'10','amendmentType':'01,02','approvedAmount':999,'currencyId':'USD'},"
                        + "{'finalDecision':false,'amendmentType':'01','approvedAmount':1500,'currencyId':'EUR'},"
                        + "{'finalDecision':false,'amendmentType':'02','approvedMaturityDate':'2030-01-01'}]}"));
        assertEquals(Arrays.asList("07", "1500", "EUR", "2030-01-01"), Arrays.asList(v.get("approvalStatusId"), v.get("approvedAmount"), v.get("currencyId"),
                v.get("approvedMaturityDate")));
        // For a committee facility, only U1's decision under committeeId C1 counts. Its id '06'
        // gives status '02', while the C2 decision with '05' is ignored.
        v = call(UPDATE, "isModified", false, "isCommitteeFacility", true, "approver", "U1", "committeeId", "C1",
                "response", json("{'decisions':[{'finalDecision':true,'approverUserId':'U1','committeeId':'C2','decisionId':'05'},"
                        + "{'finalDecision':true,'approverUserId':'U1','committeeId':'C1','decisionId':'06'}]}"));
        assertEquals("02", v.get("approvalStatusId"));
        // Status '07' leaves nothing after "is " in the message.
        assertEquals("Final Credit Decision for Facility F1 is ", ((Map<?, ?>) call("DecisionScript.sendNotificationToRM(kcontext);", "requestId", "R1",
                "relationshipManager", "RM1", "approvalStatusId", "07", "facilityId", "F1").get("payloadMap")).get("messageDescription"));
    }

    @Test
    public void amendedPartiesAndCollaterals() {
        // Rows with status '04' and type 01 count as added and those with type 02 as released. P3,
        // with status '01', is left out.
        String parties = json("{'relatedParties':[{'amendRequestTypeStatus':'04','amendRequestType':'01','relatedPartyId':'P1','rowId':7,'facilityId':'F1'},"
                + "{'amendRequestTypeStatus':'04','amendRequestType':'02','relatedPartyId':'P2','rowId':8,'facilityId':'F2'},"
                + "{'amendRequestTypeStatus':'01','amendRequestType':'01','relatedPartyId':'P3','rowId':9,'facilityId':'F3'},"
                + "{'amendRequestTypeStatus':'04','amendRequestType':'01','relatedPartyId':'P4','rowId':10,'facilityId':'F1'}]}");
        // The same relationship list is embedded under two different keys below:
        // collateralRelationships in next and collateralRelationshipResponse in collateralsResp.
        String relationships = "[{'amendRequestTypeStatus':'04','amendRequestType':'01','collateralId':'C1','facilityId':'F5'},"
                + "{'amendRequestTypeStatus':'04','amendRequestType':'02','collateralId':'C2','facilityId':'F5'},{'amendRequestTypeStatus':'02','collateralId':'C3','facilityId':'F6'}]";
        Map<String, Object> v = call("DecisionScript.generateAddRemovePartyMap(kcontext);" + NEXT + "DecisionScript.generateAddAndReleaseCollateralList(kcontext);"
                + "DecisionScript.prepareDataForPartyAndCollateralModifications(kcontext);", "response", parties, "relatedPartiesResp", parties,
                "next", json("{'collaterals':[{'collateralRelationships':" + relationships + "}]}"),
                "collateralsResp", json("{'collaterals':[{'collateralRelationshipResponse':" + relationships + "}]}"));
        // Keys join partyId and rowId with a comma, so P1 and P4 stay separate entries although
        // both map to F1.
        assertEquals(map("P1,7", "F1", "P4,10", "F1"), v.get("AddedPartiesMap"));
        assertEquals(map("P2,8", "F2"), v.get("ReleasedPartiesMap"));
        assertEquals(Arrays.asList("C1"), v.get("addCollateralList"));
        assertEquals(Arrays.asList("C2"), v.get("releaseCollateralList"));
        // F1 is listed once despite two added parties. F3's party is not amended, so F3 is absent.
        assertEquals(Arrays.asList("F1", "F2"), v.get("partyModifiedFacilityList"));
        // F5 appears once for both collaterals. F6, with status '02', is left out.
        assertEquals(Arrays.asList("F5"), v.get("collateralModifiedFacilityList"));
    }

    @Test
    public void amendmentDecisions() {
        // The input mixes party decisions for B1 (one true, one false), P1 (false) and an empty
        // partyId (false), plus collateral decisions for C1 (true) and C2 (false).
        Map<String, Object> v = call("DecisionScript.getDecisionForPartyModification(kcontext); DecisionScript.getDecisionForCollateralModification(kcontext);",
                "response", json("{'decisions':[{'partyId':'B1','finalDecision':'true'},{'partyId':'P1','finalDecision':'false','decisionId':'02'},"
                        + "{'partyId':'B1','finalDecision':'false','decisionId':'02'},{'partyId':'','finalDecision':'false','decisionId':'02'},"
                        + "{'collateralId':'C1','finalDecision':'true'},{'collateralId':'C2','finalDecision':'false','decisionId':'03'}]}"));
        // Only P1's decision id is kept. B1, which also has a true decision, and the blank partyId
        // are both absent. On the collateral side C2 is kept and the true-only C1 is not.
        assertEquals(map("P1", "02"), v.get("PartyDecisionMap"));
        assertEquals(map("C2", "03"), v.get("CollateralDecisionMap"));
        v = call("DecisionScript.getDecisionForPartyModification(kcontext); DecisionScript.getDecisionForCollateralModification(kcontext);",
                "response", json("{'decisions':[{'partyId':'P1','finalDecision':'false','decisionId':'02'},{'collateralId':'C2','finalDecision':'false','decisionId':'03'}]}"));
        // With no decision marked 'true' anywhere in the reply, both maps come out empty, even
        // though P1 and C2 have the same false rows as before.
        assertEquals(Collections.emptyMap(), v.get("PartyDecisionMap"));
        assertEquals(Collections.emptyMap(), v.get("CollateralDecisionMap"));
    }
}

/*
 * Static helpers, called from KIE process scripts, that read and write variables of the running
 * process instance through its ProcessContext to route credit facilities to approvers and record
 * their decisions. One group builds a "payloadMap" request body from maps and lists for the next
 * service call. The other group parses JSON text held in "response" or a similarly named variable
 * and stores flags, lists and maps back as process variables. The methods share state only through
 * process variables, so the process must call them in order: getFacilityDetails sets "isModified"
 * before processAMOutput reads it, and getAllCommitteesInfo runs before
 * getCommitteeWithMaxHierarchy, prepareFacilityApproverDeleteData and
 * addModifiedDataToFacilityApproverInfo. Most parsing methods catch every exception and only print
 * it, so bad input leaves earlier variable values in place.
 */
package com.soltatro.corporatelos.underwriting;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kie.api.runtime.process.ProcessContext;

/**
 * Has no instance fields and every method is static, so nothing is kept between calls; all input
 * and output passes through process variables of the context given to each method.
 */
public class DecisionScript implements Serializable {
    static final long serialVersionUID = 1L;

    //Method to generate request data for Decision Engine
    public static void addFacilityApproverInfoDE(ProcessContext kcontext, String facility) {
        // Builds one approver row that names the literal user "decisionEngine" as approver of the
        // given facility, wrapped as a list under "facilityApproverInfo". The underwriter,
        // individual and committee builders below use the same payload shape.
        ArrayList facilityApproverList = new ArrayList();
        Map requestMap = new HashMap();
        Map facilityApproverInfoData = new HashMap();
        // There is no try block here, so an unset "requestId" makes toString throw a
        // NullPointerException that reaches the calling process script.
        facilityApproverInfoData.put("requestId", kcontext.getVariable("requestId").toString());
        facilityApproverInfoData.put("facilityId", facility);
        facilityApproverInfoData.put("approverUserId", "decisionEngine");
        facilityApproverInfoData.put("approverRoleId", "Approver");
        facilityApproverList.add(facilityApproverInfoData);
        requestMap.put("facilityApproverInfo", facilityApproverList);
        // Every builder overwrites "payloadMap", so the process has to send this payload before it
        // calls another builder.
        kcontext.setVariable("payloadMap", requestMap);
        System.out.println("payloadMap: "+ kcontext.getVariable("payloadMap").toString());
    }
    
    //Method to collect the facility ids listed in the response
    public static void getFacilitiesOfRequest(ProcessContext kcontext) {
        try{
            // The whole response is parsed again from its string form. A missing "facilities" key
            // throws, and the catch below then leaves "facilitiesList" with its earlier value.
            JSONObject responseJSON = new JSONObject(kcontext.getVariable("response").toString());
            System.out.println("Response: " + responseJSON.toString());
            // The array is turned back into text and parsed again, so it must be a JSON array. Any
            // other value throws and ends the method.
            JSONArray facilitiesArray = new JSONArray(responseJSON.get("facilities").toString());
            ArrayList facilityList = new ArrayList();
            for(int i = 0; i < facilitiesArray.length(); i++) {
                JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());
                facilityList.add(facilityObj.get("facilityId").toString());
            }
            // Stored only after every element has been read. For example, facilities [{F1},{F2}]
            // give ["F1","F2"].
            kcontext.setVariable("facilitiesList", facilityList);
        } catch(Exception e) {
            System.out.println("Exception: "+e.toString());
        }
    }
    
    //Method to generate request data for an approved decision by Decision Engine
    public static void addApprovedDecision(ProcessContext kcontext){
        // Builds one final decision item under "creditDecisionItems", signed by "decisionEngine",
        // with the amount and currency taken from process variables. All six process variables
        // read below must be set, or a NullPointerException reaches the caller.
        ArrayList committeeDecisionList = new ArrayList();
        Map requestMap = new HashMap();
        Map decisionInfoData = new HashMap();
        decisionInfoData.put("requestId",kcontext.getVariable("requestId").toString());
        decisionInfoData.put("facilityId", kcontext.getVariable("facilityId").toString());
        decisionInfoData.put("partyId",kcontext.getVariable("partyId").toString()); 
        // The amount and the currency are sent as strings whatever type the process variables
        // hold.
        decisionInfoData.put("approvedAmount",kcontext.getVariable("approvedAmount").toString());
        decisionInfoData.put("currencyId", kcontext.getVariable("currencyId").toString());
        decisionInfoData.put("approverUserId", "decisionEngine");
        decisionInfoData.put("decisionId", kcontext.getVariable("decisionId").toString());
        decisionInfoData.put("lastChangeUserId", "decisionEngine");
        decisionInfoData.put("decisionComment", "");
        decisionInfoData.put("finalDecision", true);
        // decisionDate is today's date in yyyy-MM-dd, using the JVM default time zone and locale.
        Date date = new Date();	  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
        decisionInfoData.put("decisionDate", sdf.format(date));
        Calendar cal = Calendar.getInstance(); 
	// expiryDate is one calendar month after now. If the next month is shorter, Calendar.add
	// clamps the day to that month's last day, so the 31st becomes the 30th or earlier.
	cal.add(Calendar.MONTH, 1);
        decisionInfoData.put("expiryDate", sdf.format(cal.getTime()));
        committeeDecisionList.add(decisionInfoData);
        requestMap.put("creditDecisionItems", committeeDecisionList);
        kcontext.setVariable("payloadMap", requestMap);
        System.out.println("payloadMap: "+ kcontext.getVariable("payloadMap").toString());
    }
    
    //Method to generate request data for a declined decision by Decision Engine
    public static void addDeclinedDecision(ProcessContext kcontext){
        // Same payload as addApprovedDecision but without approvedAmount and currencyId. Approval
        // and decline differ only by the "decisionId" variable, and both set finalDecision to
        // true.
        ArrayList committeeDecisionList = new ArrayList();
        Map requestMap = new HashMap();
        Map decisionInfoData = new HashMap();
        decisionInfoData.put("requestId",kcontext.getVariable("requestId").toString());
        decisionInfoData.put("facilityId", kcontext.getVariable("facilityId").toString());
        decisionInfoData.put("partyId",kcontext.getVariable("partyId").toString()); 
        decisionInfoData.put("approverUserId", "decisionEngine");
        decisionInfoData.put("decisionId", kcontext.getVariable("decisionId").toString());
        decisionInfoData.put("lastChangeUserId", "decisionEngine");
        decisionInfoData.put("decisionComment", "");
        decisionInfoData.put("finalDecision", true);
        Date date = new Date();	  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
        decisionInfoData.put("decisionDate", sdf.format(date));
        Calendar cal = Calendar.getInstance(); 
	cal.add(Calendar.MONTH, 1);
        decisionInfoData.put("expiryDate", sdf.format(cal.getTime()));
        committeeDecisionList.add(decisionInfoData);
        requestMap.put("creditDecisionItems", committeeDecisionList);
        kcontext.setVariable("payloadMap", requestMap);
        System.out.println("payloadMap: "+ kcontext.getVariable("payloadMap").toString());
    }
    
    //Method to get Individual Approver of a Facility
    public static void getIndividualFacilityApprover(ProcessContext kcontext, String facility) {
        // Looks up, in the stored approver rows, who individually approves the given facility. The
        // result goes into "indApprover".
        try {
            System.out.println("response: " + kcontext.getVariable("response").toString());
            JSONObject facilityApproversObj = new JSONObject(kcontext.getVariable("response").toString());
            if(facilityApproversObj.has("facilityApproverInfo")) {
                JSONArray approversArr = facilityApproversObj.getJSONArray("facilityApproverInfo");
                System.out.println(approversArr.toString());
                for(int i = 0; i < approversArr.length(); i++) {
                    JSONObject currentObj =  new JSONObject(approversArr.get(i).toString());
                    // Every row is checked and there is no break, so when several rows name the
                    // facility the last one wins. If none match, "indApprover" keeps its earlier
                    // value. Each row must have "facilityId" or the scan stops with an exception.
                    if(currentObj.get("facilityId").toString().equals(facility)) {
                        kcontext.setVariable("indApprover", currentObj.get("approverUserId").toString());
                    }
                }
            }
            // Set to false whenever parsing gets this far, even when no row matched or the
            // response had no "facilityApproverInfo". It is not set if an exception occurred
            // above.
            kcontext.setVariable("isCommittee", false);
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    // To seperate Committee facilities and Individual Assigned Facilities
    public static void separateCommitteeAndIndividualApproverFacilities(ProcessContext kcontext) {
        // Splits the approver rows of a request into committee-assigned facilities and
        // individually assigned facilities. The three results are stored together at the end.
        try {
            System.out.println("response: " + kcontext.getVariable("response").toString());
            JSONObject facilityApproversObj = new JSONObject(kcontext.getVariable("response").toString());
            if(facilityApproversObj.has("facilityApproverInfo")) {
                JSONArray approversArr = facilityApproversObj.getJSONArray("facilityApproverInfo");
                System.out.println(approversArr.toString());
                ArrayList<String> indApproverFacilityList = new ArrayList<String>();
                ArrayList<String> committeesList = new ArrayList<String>();
                HashMap<String,ArrayList<String>> committeeFacilitiesMap = new HashMap<String,ArrayList<String>>();
                for(int i = 0; i < approversArr.length(); i++){
                    JSONObject currentObj =  new JSONObject(approversArr.get(i).toString());
                    // A row counts as a committee row only when "committeeId" is present and not
                    // empty. A row whose committeeId is the empty string falls to the individual
                    // branch.
                    if(currentObj.has("committeeId") && !(currentObj.get("committeeId").toString()).isEmpty()) {
                        // A facility already listed for a committee is not added again. The put
                        // re-stores the same list object that was just changed.
                        if(committeeFacilitiesMap.containsKey(currentObj.get("committeeId").toString())){
                            ArrayList<String> committeeFacilityArr = committeeFacilitiesMap.get(currentObj.get("committeeId").toString());
                            if(!(committeeFacilityArr.contains(currentObj.get("facilityId").toString()))){
                                committeeFacilityArr.add(currentObj.get("facilityId").toString());
                                committeeFacilitiesMap.put(currentObj.get("committeeId").toString(), committeeFacilityArr);
                            }
                        } else {
                            // The first time a committee is seen, it gets a new list and is
                            // appended to committeesList, which keeps first-seen order. For
                            // example, rows (C1,F1), (C2,F1), (C1,F2) give the map C1→[F1,F2],
                            // C2→[F1] and the list [C1,C2].
                            ArrayList<String> facilitiesList =  new ArrayList<String>();
                            facilitiesList.add(currentObj.get("facilityId").toString());
                            committeeFacilitiesMap.put(currentObj.get("committeeId").toString(), facilitiesList);
                            if(!(committeesList.contains(currentObj.get("committeeId").toString()))){
                                committeesList.add(currentObj.get("committeeId").toString());
                            }
                        }
                    } else {
                        // Individual rows signed by "decisionEngine", such as those from
                        // addFacilityApproverInfoDE, are left out of the individual list. Each
                        // facility id appears at most once.
                        if(!(currentObj.get("approverUserId").toString()).equals("decisionEngine")){
                            if(!(indApproverFacilityList.contains(currentObj.get("facilityId").toString()))){
                                    indApproverFacilityList.add(currentObj.get("facilityId").toString());
                            }
                        }
                    }
                }
                // The three variables are written only when the response has
                // "facilityApproverInfo". Otherwise all of them keep their earlier values.
                kcontext.setVariable("indApproversFacilityList", indApproverFacilityList);
                kcontext.setVariable("committeeFacilityMap",  committeeFacilitiesMap);
                kcontext.setVariable("committeeList", committeesList);
            }            
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    // To get list of facilities of a particular committee
    public static void getFacilitiesAssignedToACommittee(ProcessContext kcontext, String committee){
        // Reads the map stored by separateCommitteeAndIndividualApproverFacilities. There is no
        // try block, so an unset variable throws a NullPointerException at containsKey and the
        // exception reaches the caller.
        HashMap<String,ArrayList<String>> committeeFacilityMapping = (HashMap) kcontext.getVariable("committeeFacilityMap");
        ArrayList<String> facilitiesList = new ArrayList<String>();
        // A committee not in the map gives an empty list, so the process gets an empty
        // "committeeFacilities" rather than null.
        if(committeeFacilityMapping.containsKey(committee)){
            // The list stored is the same object held in the map, so any change to
            // "committeeFacilities" also changes the mapping.
            facilitiesList = committeeFacilityMapping.get(committee);
        }
        kcontext.setVariable("committeeFacilities", facilitiesList);
    }
    
     //Method to generate request data for AM Off scenario and assign task to Underwriter
    public static void addFacilityApproverInfowhenAMOff(ProcessContext kcontext){
        // Same one-row shape as the decision engine payload, but the approver is the literal
        // "Underwriter" and the facility comes from the "facilityId" process variable.
        ArrayList facilityApproverList = new ArrayList();
        Map requestMap = new HashMap();
        Map facilityApproverInfoData = new HashMap();
        facilityApproverInfoData.put("requestId", kcontext.getVariable("requestId").toString());
        facilityApproverInfoData.put("facilityId", kcontext.getVariable("facilityId").toString());
        facilityApproverInfoData.put("approverUserId", "Underwriter");
        facilityApproverInfoData.put("approverRoleId", "Approver");
        facilityApproverList.add(facilityApproverInfoData);
        requestMap.put("facilityApproverInfo", facilityApproverList);
        kcontext.setVariable("payloadMap", requestMap);
        System.out.println("payloadMap: "+ kcontext.getVariable("payloadMap").toString());
    }
    
    //Method to get Facility Details used for the AM call
    public static void getFacilityDetails(ProcessContext kcontext){
        try{
            System.out.println("response: " + kcontext.getVariable("response").toString());
            // Reads facility details used as input to the approval matrix call. Each value is
            // stored only when its key is present, so an absent key leaves the earlier value.
            JSONObject decisionObj = new JSONObject(kcontext.getVariable("response").toString());
            // facilityTypeId is later matched against "productRef" in getProductName.
            if(decisionObj.has("facilityType")){
                kcontext.setVariable("facilityTypeId", decisionObj.get("facilityType").toString());
            }
            if(decisionObj.has("totalAmount")){
                kcontext.setVariable("facilityAmount", decisionObj.get("totalAmount").toString());
            }
            // A present, non-empty securityCoverage is stored as the raw JSON value (number or
            // string), not as text. A missing or empty one becomes the Integer 0.
            if(decisionObj.has("securityCoverage") && !(decisionObj.get("securityCoverage").toString()).isEmpty()){
                kcontext.setVariable("securityCoverage", decisionObj.get("securityCoverage"));
            }else{
                kcontext.setVariable("securityCoverage",0);
            }
            // Any "previousFacilityId" key marks the facility as modified, whatever its value.
            // processAMOutput and getDecisionToUpdateFacility read this flag.
            if(decisionObj.has("previousFacilityId")){
                kcontext.setVariable("isModified", true);
            } else {
                kcontext.setVariable("isModified", false);
            }
        } catch(Exception e){
            System.out.println("Exception: "+e.toString());
        }
    }
    
    // To get Product Name for Facility
    public static void getProductName(ProcessContext kcontext){
        try{
            System.out.println("response: " + kcontext.getVariable("response").toString());
            // Searches every product of every product group for the product whose "productRef"
            // equals "facilityTypeId", and stores its "productName" as "facilityTypeVal".
            JSONObject productObj = new JSONObject(kcontext.getVariable("response").toString());
            if(productObj.has("productGroups")){
                JSONArray productsGroupsArr = productObj.getJSONArray("productGroups");
                System.out.println("ProductGroupArray: " + productsGroupsArr.toString());
                for(int i = 0; i < productsGroupsArr.length(); i++){
                    JSONObject currentProductGroupsObj = new JSONObject(productsGroupsArr.get(i).toString());
                    if(currentProductGroupsObj.has("products")){
                        JSONArray productsArr = currentProductGroupsObj.getJSONArray("products");
                        for(int j = 0; j < productsArr.length(); j++){
                            JSONObject currentProductObj = new JSONObject(productsArr.get(j).toString());
                            // "facilityTypeId" must already be set, for example by
                            // getFacilityDetails, or toString throws and the catch ends the
                            // search. A product without "productRef" also throws and stops the
                            // scan.
                            if(currentProductObj.get("productRef").toString().equals(kcontext.getVariable("facilityTypeId").toString())){
                                kcontext.setVariable("facilityTypeVal", currentProductObj.get("productName").toString());
                                // The break leaves only the inner product loop. Later groups are
                                // still scanned, so a later group with the same productRef
                                // overwrites the name. With no match, "facilityTypeVal" keeps its
                                // earlier value.
                                break;
                            }
                        }
                    }
                }
            }
        } catch(Exception e){
            System.out.println("Exception: "+e.toString());
        }
    }
    
    //Method to process Response of AM Call
    public static void processAMOutput(ProcessContext kcontext){
        try{
            System.out.println("AM Output: "+kcontext.getVariable("approvalMatrixOutput"));
            // The approval matrix result must be a HashMap with an "approver" entry. "name" is
            // read only when approver is "Committee".
            HashMap outputAM = (HashMap) kcontext.getVariable("approvalMatrixOutput");
            System.out.println("APPROVER :"+ outputAM.get("approver").toString());
            // committeeRole keeps the approver value, which addFacilityApproverInfoInd later sends
            // as approverUserId.
            kcontext.setVariable("committeeRole", outputAM.get("approver").toString());
            // Only the exact text "Committee" routes to a committee. Any other approver value
            // clears committeeName and sets isCommittee to false.
            if(outputAM.get("approver").toString().equals("Committee")){
                kcontext.setVariable("isCommittee", true);
                kcontext.setVariable("committeeName", outputAM.get("name").toString());
            } else {
                kcontext.setVariable("isCommittee", false);
                kcontext.setVariable("committeeName","");
            }
            // A modified facility is always routed to an individual, whatever the matrix said.
            // Comparing via toString accepts both Boolean true and the string "true". An unset
            // "isModified" throws here, after the flags above are already stored.
            if(kcontext.getVariable("isModified").toString().equals("true")){
                kcontext.setVariable("isCommittee", false);
                kcontext.setVariable("committeeName","");
            }
            System.out.println(kcontext.getVariable("isCommittee").toString());
        } catch(Exception e){
            System.out.println("Exception: "+e.toString());
        }
    }
    
    // Method to generate request data for Individual Task assignment
    public static void addFacilityApproverInfoInd(ProcessContext kcontext){
        // Assigns the facility to the individual approver chosen by the approval matrix:
        // "committeeRole", set by processAMOutput, becomes approverUserId.
        ArrayList facilityApproverList = new ArrayList();
        Map requestMap = new HashMap();
        Map facilityApproverInfoData = new HashMap();
        facilityApproverInfoData.put("requestId", kcontext.getVariable("requestId").toString());
        facilityApproverInfoData.put("facilityId", kcontext.getVariable("facilityId").toString());
        facilityApproverInfoData.put("approverUserId", kcontext.getVariable("committeeRole").toString());
        facilityApproverInfoData.put("approverRoleId", "Approver");
        facilityApproverList.add(facilityApproverInfoData);
        requestMap.put("facilityApproverInfo", facilityApproverList);
        kcontext.setVariable("payloadMap", requestMap);
        System.out.println("payloadMap: "+ kcontext.getVariable("payloadMap").toString());
    }
    
    //Method to generate request data for Committee Members assignment
    public static void addFacilityApproverInfoCommittee(ProcessContext kcontext){
        ArrayList facilityApproverList = new ArrayList();
        Map requestMap = new HashMap();
        // "approverList" comes from getCommitteeMembers. It must be set, because there is no try
        // block.
        ArrayList listapprovers = (ArrayList)kcontext.getVariable("approverList");
        System.out.println(listapprovers.toString());
        // One row is built per member, all for the same facility and with "committeeName" as
        // committeeId. For example, members [u1,u2] give two rows. An empty list gives an empty
        // "facilityApproverInfo" array.
        for(int i = 0; i < listapprovers.size(); i++){
            Map facilityApproverInfoData = new HashMap();
            facilityApproverInfoData.put("requestId",kcontext.getVariable("requestId").toString());
            facilityApproverInfoData.put("facilityId",kcontext.getVariable("facilityId").toString());
            facilityApproverInfoData.put("committeeId",kcontext.getVariable("committeeName").toString());
            facilityApproverInfoData.put("approverUserId",listapprovers.get(i).toString());
            facilityApproverInfoData.put("approverRoleId","Committee Member");
            facilityApproverList.add(facilityApproverInfoData);
        }
        requestMap.put("facilityApproverInfo", facilityApproverList);
        System.out.println("requestMap: "+requestMap.toString());
        kcontext.setVariable("payloadMap", requestMap);
        System.out.println("payloadMap: "+ kcontext.getVariable("payloadMap").toString());
    }
    
    // Method to get Committee Members
    public static void getCommitteeMembers(ProcessContext kcontext) {
        try {
            // Flattens the member ids of every committee in the response into one list. Duplicates
            // across committees are kept. "approverList" is replaced only when
            // "creditCommitteeInfo" is present.
            JSONObject committeeInfoObj = new JSONObject(kcontext.getVariable("response").toString());
            System.out.println("committeeInfoObj: " + kcontext.getVariable("response").toString());
            if(committeeInfoObj.has("creditCommitteeInfo")){
                JSONArray committeeInfoArr = committeeInfoObj.getJSONArray("creditCommitteeInfo");
                ArrayList<String> committeeMembers = new ArrayList<String>();
                for(int i = 0; i < committeeInfoArr.length(); i++){
                    JSONObject currentObj = new JSONObject(committeeInfoArr.get(i).toString());
                    if(currentObj.has("members")){
                        JSONArray approversArr = currentObj.getJSONArray("members");
                        for(int j = 0; j < approversArr.length(); j++){
                            JSONObject currentApprover = new JSONObject(approversArr.get(j).toString());
                            // A member entry without "memberId" throws, and the catch then leaves
                            // "approverList" unchanged.
                            committeeMembers.add(currentApprover.get("memberId").toString());
                        }
                    }
                }
                kcontext.setVariable("approverList", committeeMembers);
                System.out.println("committeeApprovers: " + kcontext.getVariable("approverList"));
            }
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    // Method to verify if Committee Member of assigned committee has taken any decision or not
    public static void verifyCommitteeDecisions(ProcessContext kcontext) {
        try {
            // Sets "result" to true when some decision row was made by "approver" for committee
            // "committeeId", and to false otherwise, including when there are no rows or no
            // "decisions" key.
            JSONObject decisionResp = new JSONObject(kcontext.getVariable("response").toString());
            if(decisionResp.has("decisions")) {
                JSONArray decisionArray = decisionResp.getJSONArray("decisions");
                if(decisionArray.length() > 0) {
                    // Each non-matching row writes false, but the break on the first match stops
                    // the loop. So the final value is true exactly when a matching row exists.
                    // Each row must have "approverUserId", or the exception leaves "result" as the
                    // last row set it.
                    for(int i=0; i < decisionArray.length(); i++) {
                        JSONObject decisionObj = new JSONObject(decisionArray.get(i).toString());
                        // Both "approver" and "committeeId" must be set. A null one throws at
                        // toString and the catch swallows it.
                        if((decisionObj.get("approverUserId").toString()).equals(kcontext.getVariable("approver").toString())) {
                            if(decisionObj.has("committeeId") && (decisionObj.get("committeeId").toString()).equals(kcontext.getVariable("committeeId").toString())){
                                kcontext.setVariable("result", true);
                                break;
                            } else {
                                kcontext.setVariable("result", false);
                            }
                        } else {
                            kcontext.setVariable("result", false);
                        }
                    }
                } else {
                    kcontext.setVariable("result", false);
                }
            }else{
                kcontext.setVariable("result", false);
            }
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    // Method to get the user currently assigned as approver
    public static void getCurrentIndividualAssignedUser(ProcessContext kcontext){
        try{
            // Finds the user currently assigned as approver and stores it as "approverUser".
            // verifyIndividualDecisions and verifyIndividualDecisionsForModifiedFac compare
            // against this value.
            JSONObject facilityCommitteeData = new JSONObject(kcontext.getVariable("response").toString());
            if(facilityCommitteeData.has("facilityApproverInfo"))
            {
                JSONArray currentApproverData = facilityCommitteeData.getJSONArray("facilityApproverInfo");
                System.out.println("CurrentRowInfo: " + currentApproverData.toString());
                for(int i = 0; i< currentApproverData.length(); i++)
                {
                    // Elements are cast directly, without copying. Every row with "approverUserId"
                    // overwrites the variable, committee rows included, so the last such row wins.
                    JSONObject approverData = (JSONObject)currentApproverData.get(i);
                    if(approverData.has("approverUserId") && approverData.get("approverUserId") !=null)
                    {
                        kcontext.setVariable("approverUser", approverData.get("approverUserId").toString());
                    }
                }
            }
            // If "approverUser" was never set, toString throws and the catch prints the exception
            // instead of the user.
            System.out.println("CurrentAssignedUser: " + kcontext.getVariable("approverUser").toString());
        }catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    // Method to verify if Individual Member of assigned committee has taken any decision or not
    public static void verifyIndividualDecisions(ProcessContext kcontext) {
        try {
            // Produces one of three "result" values: "true" when the current approver made a final
            // approve, decline or "10" decision; "finalIndividualTask" when the current approver's
            // last relevant row is a non-final "01" or "04"; otherwise "individualTask".
            JSONObject decisionResp = new JSONObject(kcontext.getVariable("response").toString());
            if(decisionResp.has("decisions")) {
                JSONArray decisionArray = decisionResp.getJSONArray("decisions");
                if(decisionArray.length() > 0) {
                    for(int i=0; i < decisionArray.length(); i++) {
                        JSONObject decisionObj = new JSONObject(decisionArray.get(i).toString());
                        // A committee row sets "individualTask" but does not stop the scan, so a
                        // later row from the approver can still change the result.
                        if(decisionObj.has("committeeId") && !(decisionObj.get("committeeId").toString()).isEmpty()){
                            kcontext.setVariable("result", "individualTask");
                        } else if ((decisionObj.get("approverUserId").toString()).equals(kcontext.getVariable("approverUser").toString())){
                            // A row with decisionId "05" or any id not listed below leaves
                            // "result" as the previous row set it. For example, rows
                            // (A,"04",false) then (A,"02",true) give "finalIndividualTask" and
                            // then "true".
                            if(decisionObj.has("finalDecision")){
                                // Only a final row with decisionId 02, 03 or 10 from the current
                                // approver sets "true" and stops the scan. Every other row
                                // overwrites "result", so without such a row the last row examined
                                // decides the value.
                                if(((decisionObj.get("decisionId").toString()).equals("02") || (decisionObj.get("decisionId").toString()).equals("03") || (decisionObj.get("decisionId").toString()).equals("10")) && (decisionObj.get("finalDecision").toString()).equals("true")){
                                    kcontext.setVariable("result", "true");
                                    break;
                                }else if(((decisionObj.get("decisionId").toString()).equals("01") || (decisionObj.get("decisionId").toString()).equals("04")) && (decisionObj.get("finalDecision").toString()).equals("false")){
                                    kcontext.setVariable("result", "finalIndividualTask");
                                }
                            }else {
                                kcontext.setVariable("result", "individualTask");
                            }
                        } else {
                            kcontext.setVariable("result", "individualTask");
                        }
                    }
                } else {
                    kcontext.setVariable("result", "individualTask");
                }
            }else{
                kcontext.setVariable("result", "individualTask");
            }
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to collect facilities with a final decision of the committee Secretary
    public static void verifySecretaryDecisions(ProcessContext kcontext){
        try{
            // Adds to the existing "finalFacilities" list, the same object, so facilities found in
            // earlier calls are kept until getCommitteeFinalResult clears the list.
            ArrayList finalDecsFac = new ArrayList();
            if(kcontext.getVariable("finalFacilities") != null){
                finalDecsFac = (ArrayList) kcontext.getVariable("finalFacilities");
            }
            JSONObject decisionResp =  new JSONObject(kcontext.getVariable("response").toString());
            if(decisionResp.has("decisions")){
                JSONArray decisionArray =  decisionResp.getJSONArray("decisions");
                if(decisionArray.length() > 0){
                    for(int i = 0; i < decisionArray.length(); i++){
                        JSONObject decisionObj = new JSONObject(decisionArray.get(i).toString());
                        // A facility is added only once, and only for a final row signed by the
                        // committee secretary for the current committee. A matching row without
                        // "facilityId" throws and ends the scan.
                        if(kcontext.getVariable("committeeSecretary") != null && decisionObj.has("finalDecision") && (decisionObj.get("finalDecision").toString()).equals("true") && decisionObj.has("committeeId") && (decisionObj.get("committeeId").toString()).equals(kcontext.getVariable("committeeId").toString()) && decisionObj.has("approverUserId") && (decisionObj.get("approverUserId").toString()).equals(kcontext.getVariable("committeeSecretary").toString()) && !(finalDecsFac.contains(decisionObj.get("facilityId").toString()))){
                            finalDecsFac.add(decisionObj.get("facilityId").toString());
                        }
                    }
                }
            }
            // Stored even when the response has no decisions, so the variable exists, possibly
            // empty, for getCommitteeFinalResult.
            kcontext.setVariable("finalFacilities", finalDecsFac);
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    // to get the final decsion result of committee
    public static void getCommitteeFinalResult(ProcessContext kcontext){
        try{
            // Compares the count of secretary-final facilities with the count in
            // "committeeFacList". Only sizes are compared, not which facilities are in the lists.
            ArrayList finalDecFacilities = (ArrayList) kcontext.getVariable("finalFacilities");
            ArrayList comFacilities = (ArrayList) kcontext.getVariable("committeeFacList");
            // A size equal or greater gives true. For example, 3 final against 2 committee
            // facilities gives true, and 1 against 2 gives false.
            if(finalDecFacilities.size() == comFacilities.size() || finalDecFacilities.size() > comFacilities.size()){
                kcontext.setVariable("result", true);
            } else {
                kcontext.setVariable("result", false);
                // On false the shared list is emptied in place, so the next
                // verifySecretaryDecisions round starts from no final facilities.
                finalDecFacilities.clear();
                kcontext.setVariable("finalFacilities", finalDecFacilities);
            }
            // "count" is kept as text and goes up by one each call, for example "2" becomes "3".
            // If it is unset or not numeric, the exception comes after "result" is already stored.
            Integer counter = Integer.parseInt(kcontext.getVariable("count").toString());
            counter = counter + 1;
            kcontext.setVariable("count", Integer.toString(counter));
        } catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to to get status and decision details to update facility - approve
    public static void getDecisionToUpdateFacility(ProcessContext kcontext){
        try{
            System.out.println("response: " + kcontext.getVariable("response").toString());
            // These locals collect the amendment types from the final row. The approve-date and
            // approve-amount locals are never given values.
            boolean finalDecisionFound = false;
            String amendmentTypesInDecision = "";
            String approveMaturityDate = "";
            String approveAmount = "";
            // "isModified" must be set. Otherwise the NullPointerException is caught and nothing
            // below is stored.
            boolean isModifiedFacility = Boolean.parseBoolean(kcontext.getVariable("isModified").toString());
            JSONObject decisionObj = new JSONObject(kcontext.getVariable("response").toString());
            if(decisionObj.has("decisions")){
                JSONArray decisionArr = decisionObj.getJSONArray("decisions");
                System.out.println(decisionArr.toString());
                ArrayList decisionsList = new ArrayList();
                for(int i = 0; i<decisionArr.length(); i++) {
                    JSONObject decObj = new JSONObject(decisionArr.get(i).toString());
                    // Only final rows signed by the current "approver" are considered. Every row
                    // visited must carry "finalDecision" and "approverUserId", or the scan stops
                    // with an exception.
                    if((decObj.get("finalDecision").toString()).equals("true") && (decObj.get("approverUserId").toString()).equals(kcontext.getVariable("approver").toString())){
                        // On the committee path a final row from another committee is skipped, and
                        // the scan continues looking for one that matches "committeeId".
                        if(kcontext.getVariable("isCommitteeFacility").toString().equals("true")){
                            if(decObj.has("committeeId") && (decObj.get("committeeId").toString()).equals(kcontext.getVariable("committeeId").toString())){
                                // On the committee path the amount and currency are copied even
                                // for a modified facility. A row with "approvedAmount" must also
                                // have "currencyId".
                                if(decObj.has("approvedAmount") && decObj.get("approvedAmount") != null){
                                    kcontext.setVariable("approvedAmount", decObj.get("approvedAmount").toString());
                                    kcontext.setVariable("currencyId", decObj.get("currencyId").toString());
                                }
                                // decisionId "05" or "02" maps to approval status "01", "06" or
                                // "03" to "02", and "10" to "07". Any other id leaves
                                // "approvalStatusId" unchanged.
                                if((decObj.get("decisionId").toString()).equals("05") || (decObj.get("decisionId").toString()).equals("02")){
                                    kcontext.setVariable("approvalStatusId", "01");
                                } else if ((decObj.get("decisionId").toString()).equals("06") || (decObj.get("decisionId").toString()).equals("03")) {
                                    kcontext.setVariable("approvalStatusId", "02");
                                } else if ((decObj.get("decisionId").toString()).equals("10")){
                                    kcontext.setVariable("approvalStatusId", "07");
                                }
                                // Stops at the first final row that matches committee and
                                // approver, so an earlier final row takes priority over later
                                // ones.
                                break;
                            }
                        }else{
                            // For a modified facility the final row's amount is not used. The
                            // amount then comes only from a non-final "01" amendment row, read
                            // below.
                            if(!isModifiedFacility && (decObj.has("approvedAmount") && decObj.get("approvedAmount") != null)){
                                kcontext.setVariable("approvedAmount", decObj.get("approvedAmount").toString());
                                kcontext.setVariable("currencyId", decObj.get("currencyId").toString());
                            }
                            if((decObj.get("decisionId").toString()).equals("05") || (decObj.get("decisionId").toString()).equals("02")){
                                kcontext.setVariable("approvalStatusId", "01");
                            } else if ((decObj.get("decisionId").toString()).equals("06") || (decObj.get("decisionId").toString()).equals("03")) {
                                kcontext.setVariable("approvalStatusId", "02");
                            } else if ((decObj.get("decisionId").toString()).equals("10")){
                                kcontext.setVariable("approvalStatusId", "07");
                            }
                            // finalDecisionFound is set only on the individual path, so amendment
                            // values are read only for individually approved modified facilities.
                            finalDecisionFound = true;
                            if(isModifiedFacility){
                                amendmentTypesInDecision = decObj.get("amendmentType").toString();
                            }
                            break;
                        }
                    }
                }
                // A modified facility's final row must have "amendmentType", a comma-separated
                // list such as "01,02". The lookup below runs once for each listed type.
                if(finalDecisionFound && isModifiedFacility){
                    // Splitting on bare commas keeps spaces, so "01, 02" yields " 02", which
                    // matches no row.
                    String[] amendmentTypesArr = amendmentTypesInDecision.split(",");
                    for(int index = 0; index < amendmentTypesArr.length; index++){
                        for(int decisionIndex = 0; decisionIndex<decisionArr.length(); decisionIndex++) {
                            JSONObject indDecisionObj = new JSONObject(decisionArr.get(decisionIndex).toString());
                            // For each type, the first non-final row with exactly that
                            // amendmentType is used. "01" supplies amount and currency, "02"
                            // supplies "approvedMaturityDate", and other types are ignored.
                            if(indDecisionObj.has("finalDecision") && !Boolean.parseBoolean(indDecisionObj.get("finalDecision").toString()) && indDecisionObj.has("amendmentType") &&  (indDecisionObj.get("amendmentType").toString()).equals(amendmentTypesArr[index]) ){
                                if(amendmentTypesArr[index].equals("01")){
                                    kcontext.setVariable("approvedAmount", indDecisionObj.get("approvedAmount").toString());
                                    kcontext.setVariable("currencyId", indDecisionObj.get("currencyId").toString());
                                    break;
                                }else if(amendmentTypesArr[index].equals("02")){
                                    kcontext.setVariable("approvedMaturityDate", indDecisionObj.get("approvedMaturityDate").toString());
                                    break;
                                }
                            }
                        }
                    }
                }
            }            
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to generate Payload Map to update Facilty Details - approve
    public static void updateFacilityApproval(ProcessContext kcontext){
        try{
            // Starts from the facility JSON held in "facilityResponse" and overlays only the
            // decision values that are set. Unset variables leave the facility's own fields
            // unchanged.
            JsonObject respObj = new JsonParser().parse(kcontext.getVariable("facilityResponse").toString()).getAsJsonObject();
            System.out.println("resp obj: "+ respObj);
            if(kcontext.getVariable("approvalStatusId") != null){
                respObj.addProperty("approvalStatusId", kcontext.getVariable("approvalStatusId").toString());
                System.out.println("resp obj: "+ respObj);
            }
            // availableAmount is set to the same value as approvedAmount. Both are written as JSON
            // strings.
            if(kcontext.getVariable("approvedAmount") != null){
                respObj.addProperty("approvedAmount", kcontext.getVariable("approvedAmount").toString());
                respObj.addProperty("availableAmount", kcontext.getVariable("approvedAmount").toString());
                System.out.println("resp obj: "+ respObj);
            }
            if(kcontext.getVariable("currencyId") != null){
                respObj.addProperty("currencyId", kcontext.getVariable("currencyId").toString());
                System.out.println("resp obj: "+ respObj);
            }
            if(kcontext.getVariable("approvedMaturityDate") != null){
                respObj.addProperty("approvedMaturityDate", kcontext.getVariable("approvedMaturityDate").toString());
                System.out.println("resp obj: "+ respObj);
            }
            Gson gson = new Gson();
            // Gson turns the object into a HashMap whose untyped numbers become Double, so a
            // numeric field 100 in "facilityResponse" reaches the payload as 100.0.
            HashMap map = gson.fromJson(respObj, HashMap.class);
            System.out.println("map: "+map.entrySet());
            kcontext.setVariable("payloadMap", map);
        } catch(Exception e){
            System.out.println("Exception: "+ e.toString());
        }
    }
    
    //method to get Individual Approver Info
    public static void getParticularFacilityApproverInfo(ProcessContext kcontext){
        try{
            // Stores as "approver" the user from the last row with no "committeeId" key. A row
            // whose committeeId is present but empty is skipped here, unlike in
            // separateCommitteeAndIndividualApproverFacilities.
            JSONObject facilityCommitteeData = new JSONObject(kcontext.getVariable("response").toString());
            if(facilityCommitteeData.has("facilityApproverInfo")){
                JSONArray currentApproverData = facilityCommitteeData.getJSONArray("facilityApproverInfo");
                System.out.println("CurrentRowInfo: " + currentApproverData.toString());
                for(int i = 0; i< currentApproverData.length(); i++){
                    JSONObject approverData = (JSONObject)currentApproverData.get(i);
                    // Such a row without "approverUserId" throws, and the catch leaves "approver"
                    // as the earlier rows set it.
                    if(!approverData.has("committeeId")){
                        kcontext.setVariable("approver", approverData.get("approverUserId").toString());
                    }
                }
            }
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    // Method to get committee members and the committee secretary
    public static void getParticularCommitteeInfo(ProcessContext kcontext){
        try {
            // Like getCommitteeMembers, but stores the list as "committeeApprovers" and also
            // records a committee secretary.
            JSONObject committeeInfoObj = new JSONObject(kcontext.getVariable("response").toString());
            System.out.println("committeeInfoObj: " + kcontext.getVariable("response").toString());
            if(committeeInfoObj.has("creditCommitteeInfo")){
                JSONArray committeeInfoArr = committeeInfoObj.getJSONArray("creditCommitteeInfo");
                ArrayList<String> committeeMembers = new ArrayList<String>();
                for(int i = 0; i < committeeInfoArr.length(); i++){
                    JSONObject currentObj = new JSONObject(committeeInfoArr.get(i).toString());
                    if(currentObj.has("members")){
                        JSONArray approversArr = currentObj.getJSONArray("members");
                        for(int j = 0; j < approversArr.length(); j++){
                            JSONObject currentApprover = new JSONObject(approversArr.get(j).toString());
                            committeeMembers.add(currentApprover.get("memberId").toString());
                        }
                    }
                    // When several committees carry "secretaryId", the last one wins.
                    // verifySecretaryDecisions and addCommitteeSecretaryApproverInfo read
                    // "committeeSecretary".
                    if(currentObj.has("secretaryId")){
                        kcontext.setVariable("committeeSecretary", currentObj.get("secretaryId").toString());
                    }
                }
                // Written only when "creditCommitteeInfo" is present. A member without "memberId"
                // throws first, so the list is not stored and "committeeSecretary" may already
                // have changed.
                kcontext.setVariable("committeeApprovers", committeeMembers);
                System.out.println("committeeApprovers: " + kcontext.getVariable("committeeApprovers"));
            }
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    // Method to generate request data for Committee Secretary assignment
    public static void addCommitteeSecretaryApproverInfo(ProcessContext kcontext){
        ArrayList facilityApproverList = new ArrayList();
        Map requestMap = new HashMap();
        Map facilityApproverInfoData = new HashMap();
        // There is no try block, so an unset "requestId", "committeeSecretary" or "committeeId"
        // throws and the exception reaches the caller.
        facilityApproverInfoData.put("requestId", kcontext.getVariable("requestId").toString());
        facilityApproverInfoData.put("approverUserId", kcontext.getVariable("committeeSecretary").toString());
        facilityApproverInfoData.put("approverRoleId", "Committee Secretary");
        // facilityId is the empty string, so the row assigns the secretary to the committee as a
        // whole rather than to a single facility.
        facilityApproverInfoData.put("facilityId", "");
        facilityApproverInfoData.put("committeeId", kcontext.getVariable("committeeId").toString());
        facilityApproverList.add(facilityApproverInfoData);
        requestMap.put("facilityApproverInfo", facilityApproverList);
        System.out.println(requestMap.toString());
        kcontext.setVariable("payloadMap", requestMap);
        System.out.println("payloadMap: "+ kcontext.getVariable("payloadMap").toString());
    }
    
    // Method to list the distinct committees of the request
    public static void getFacilityApproverInfoOfRequest(ProcessContext kcontext){
        try{
            // Reads "facilityApproverResponse", not "response", so it can run after another call
            // has replaced "response".
            JSONObject facilityApproversObj = new JSONObject(kcontext.getVariable("facilityApproverResponse").toString());
            System.out.println("facilityApproversObj: " + facilityApproversObj.toString());
            if(facilityApproversObj.has("facilityApproverInfo")) {
                JSONArray approversArr = facilityApproversObj.getJSONArray("facilityApproverInfo");
                System.out.println("FacilityApproverList: " + approversArr.toString());
                ArrayList<String> listOfCommittee = new ArrayList<String>();
                for(int i = 0; i < approversArr.length(); i++) {
                    JSONObject currentObj =  new JSONObject(approversArr.get(i).toString());
                    // Collects distinct committee ids in first-seen order. A present but empty
                    // committeeId is listed too, as "".
                    if(currentObj.has("committeeId") && !(currentObj.get("committeeId")==null) && !(listOfCommittee.contains(currentObj.get("committeeId").toString()))){
                        listOfCommittee.add(currentObj.get("committeeId").toString());
                    }
                }
                kcontext.setVariable("committeeList", listOfCommittee);
                System.out.println("CommitteeList: " + kcontext.getVariable("committeeList").toString());
                // With rows C1, C1, C2, the list is [C1,C2] and "hasMultipleCommittees" is true.
                // Zero or one committee gives false.
                if(listOfCommittee.size() > 1){
                    kcontext.setVariable("hasMultipleCommittees", true);
                }else{
                    kcontext.setVariable("hasMultipleCommittees", false);
                }
            }
        }catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to generate a map with party ids & facility ids to pass in next call.
    public static void generateAddRemovePartyMap(ProcessContext kcontext){
        try {
            System.out.println("response: " + kcontext.getVariable("response").toString());
            JSONObject responseObj = new JSONObject(kcontext.getVariable("response").toString());
            // "relatedParties" must be present, or getJSONArray throws and neither map is stored.
            JSONArray partiesArr = responseObj.getJSONArray("relatedParties");
            System.out.println(partiesArr.toString());
            HashMap<String, String> addedPartiesMap = new HashMap<String, String>();
            HashMap<String, String> releasedPartiesMap = new HashMap<String, String>();
            for(int i = 0; i<partiesArr.length(); i++) {
                JSONObject indObj =  (JSONObject) partiesArr.get(i);
                // Only rows with status "04" count. Object.equals against a String matches only
                // when the JSON value is the string "04", not the number 4.
                if(indObj.has("amendRequestTypeStatus") && (indObj.get("amendRequestTypeStatus")).equals("04")){
                    if(indObj.get("amendRequestType").equals("01")){
                        // The key joins party and row id, for example "P1,7", and maps to the
                        // facility id. A repeated key keeps the later facility. Types other than
                        // "01" (added) and "02" (released) are ignored.
                        addedPartiesMap.put(indObj.get("relatedPartyId").toString() + "," +indObj.get("rowId").toString(), indObj.get("facilityId").toString());
                    }else if(indObj.get("amendRequestType").equals("02")){
                        releasedPartiesMap.put(indObj.get("relatedPartyId").toString() + "," + indObj.get("rowId").toString(), indObj.get("facilityId").toString());
                    }
                }
            }
            kcontext.setVariable("AddedPartiesMap", addedPartiesMap);
            kcontext.setVariable("ReleasedPartiesMap", releasedPartiesMap);
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to get decision for modifying party
    public static void getDecisionForPartyModification(ProcessContext kcontext){
        try{
            // Runs in two passes. The first final row with a "partyId" supplies the borrower, and
            // the second pass maps each other party to its non-final decisionId.
            JSONObject decisionResp =  new JSONObject(kcontext.getVariable("response").toString());
            boolean isFinalDecisionAvailable = false;
            String borrowerId = "";
            HashMap<String,String> partyDecisionMap = new HashMap<String,String>();
            if(decisionResp.has("decisions")){
                JSONArray decisionArray =  decisionResp.getJSONArray("decisions");
                if(decisionArray.length() > 0){
                    for(int i = 0; i < decisionArray.length(); i++){
                        JSONObject decisionObj = new JSONObject(decisionArray.get(i).toString());
                        // Without a final row that has "partyId", the second pass is skipped and
                        // an empty "PartyDecisionMap" is stored.
                        if(decisionObj.has("partyId") && decisionObj.has("finalDecision") && (decisionObj.get("finalDecision").toString()).equals("true")){
                            isFinalDecisionAvailable = true;
                            borrowerId = decisionObj.get("partyId").toString();
                            break;
                        }
                    }
                    if(isFinalDecisionAvailable) {
                        // Rows for the borrower or with an empty partyId are skipped. A later row
                        // for the same party overwrites an earlier one. For example, a borrower P1
                        // with rows (P2,"01") and (P2,"04") gives P2→"04".
                        for(int i = 0; i < decisionArray.length(); i++){
                            JSONObject decisionObj = new JSONObject(decisionArray.get(i).toString());
                            if(decisionObj.has("finalDecision") && (decisionObj.get("finalDecision").toString()).equals("false") && decisionObj.has("partyId") && decisionObj.get("partyId").toString() != null && !(decisionObj.get("partyId").equals("")) && !(decisionObj.get("partyId").toString()).equals(borrowerId)){
                                partyDecisionMap.put(decisionObj.get("partyId").toString(), decisionObj.get("decisionId").toString());
                            }
                        }
                    }
                }
            }
            kcontext.setVariable("PartyDecisionMap", partyDecisionMap);
        }catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to get decision for modifying collateral
    public static void getDecisionForCollateralModification(ProcessContext kcontext){
        try{
            // Same two-pass pattern as the party method. The only condition is that some final row
            // carries "collateralId"; no collateral is excluded in the second pass.
            JSONObject decisionResp =  new JSONObject(kcontext.getVariable("response").toString());
            HashMap<String, String> collateralDecisionMap= new HashMap<String, String>();
            boolean isFinalDecisionAvailable = false;
            if(decisionResp.has("decisions")){
                JSONArray decisionArray =  decisionResp.getJSONArray("decisions");
                if(decisionArray.length() > 0){
                    for(int i = 0; i < decisionArray.length(); i++){
                        JSONObject decisionObj = new JSONObject(decisionArray.get(i).toString());
                        // A final row without "collateralId" does not count, so decisions on other
                        // items do not enable the collateral map.
                        if(decisionObj.has("collateralId") && decisionObj.has("finalDecision") && (decisionObj.get("finalDecision").toString()).equals("true")){
                            isFinalDecisionAvailable = true;
                            break;
                        }
                    }
                    if(isFinalDecisionAvailable){
                        // Each non-final row with a non-empty collateralId maps that collateral to
                        // its "decisionId". A repeated collateral keeps its last decision.
                        for(int i = 0; i < decisionArray.length(); i++){
                            JSONObject decisionObj = new JSONObject(decisionArray.get(i).toString());
                            if(decisionObj.has("finalDecision") && (decisionObj.get("finalDecision").toString()).equals("false") && decisionObj.has("collateralId") && decisionObj.get("collateralId").toString() != null && !(decisionObj.get("collateralId").equals(""))){
                                collateralDecisionMap.put(decisionObj.get("collateralId").toString(), decisionObj.get("decisionId").toString());
                            }
                        }
                    }
                }
            }
            kcontext.setVariable("CollateralDecisionMap",  collateralDecisionMap);
            System.out.println("CollateralMap: " + collateralDecisionMap);
        }catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to get list of added and released collaterals
    public static void generateAddAndReleaseCollateralList(ProcessContext kcontext){
        try{
            System.out.println("response: " + kcontext.getVariable("response").toString());
            // Splits collateral relationships with status "04" into an added list (type "01") and
            // a released list (type "02"). Both lists are stored, possibly empty, when parsing
            // succeeds.
            JSONObject responseObj = new JSONObject(kcontext.getVariable("response").toString());
            ArrayList<String> addCollList = new ArrayList<String>();
            ArrayList<String> releaseCollList = new ArrayList<String>();
            if(responseObj.has("collaterals")){
                JSONArray collaterals = responseObj.getJSONArray("collaterals");
                System.out.println(collaterals.toString());
                for(int i = 0; i<collaterals.length(); i++){
                    JSONObject indObj = (JSONObject) collaterals.get(i);
                    // Every collateral must have a "collateralRelationships" array, or the
                    // exception stops the method before either list is stored.
                    JSONArray relationship = indObj.getJSONArray("collateralRelationships");
                    for(int j = 0; j<relationship.length(); j++){
                        JSONObject relObj = (JSONObject) relationship.get(j);
                        // A collateral appears once for each qualifying relationship, so a
                        // collateral linked to two facilities is listed twice.
                        if(relObj.has("amendRequestTypeStatus") && relObj.get("amendRequestTypeStatus").toString().equals("04")) {
                            if(relObj.has("amendRequestType") && relObj.get("amendRequestType").toString().equals("01")) {
                                addCollList.add(relObj.get("collateralId").toString());
                            }else if(relObj.has("amendRequestType") && relObj.get("amendRequestType").toString().equals("02")){
                                releaseCollList.add(relObj.get("collateralId").toString());
                            }
                        }
                    }
                }
            }
            kcontext.setVariable("addCollateralList", addCollList);
            kcontext.setVariable("releaseCollateralList", releaseCollList);
            System.out.println("add Listt: " + addCollList);
            System.out.println("Release Listtt: " + releaseCollList);
        } catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //to get Hirarchy of all required committees & to check who is member of which committee
    public static void getAllCommitteesInfo(ProcessContext kcontext){
        try{
            // For each committee that is both in the response and in "committeeList", stores its
            // hierarchy and its member ids. getCommitteeWithMaxHierarchy and
            // addModifiedDataToFacilityApproverInfo read the two maps.
            JSONObject committeeMemberObj = new JSONObject(kcontext.getVariable("response").toString());
            System.out.println("CommitteeMemberObj: "+committeeMemberObj.toString());
            if(committeeMemberObj.has("creditCommitteeInfo")){
                JSONArray committeeDetailList = committeeMemberObj.getJSONArray("creditCommitteeInfo");
                System.out.println("CommitteeDetailLists: "+committeeDetailList.toString());
                Map committeesHierarchyMap= new HashMap();
                Map committeesMembersMap= new HashMap();
                // "committeeList" comes from separateCommitteeAndIndividualApproverFacilities or
                // getFacilityApproverInfoOfRequest. If it is unset, the HashSet constructor throws
                // and nothing is stored.
                List<String> reqCommittees=(ArrayList) kcontext.getVariable("committeeList");
                Set<String> set = new HashSet<>(reqCommittees);
                for(int i=0; i<committeeDetailList.length(); i++){
                    JSONObject currentCommitteeObj = new JSONObject(committeeDetailList.get(i).toString());
                    if(currentCommitteeObj.has("committeeName") && currentCommitteeObj.get("committeeName") != null){
                        if(set.contains(currentCommitteeObj.get("committeeName").toString())){
                            // A listed committee without "hierarchy" throws. The value is stored
                            // as text and parsed later as an integer.
                            committeesHierarchyMap.put(currentCommitteeObj.get("committeeName").toString(), currentCommitteeObj.get("hierarchy").toString());
                            ArrayList membersNameList = new ArrayList();
                            if(currentCommitteeObj.has("members") && currentCommitteeObj.get("members") != null){
                                JSONArray memberNames = currentCommitteeObj.getJSONArray("members");
                                for(int j =0; j<memberNames.length(); j++){
                                    JSONObject currentmemberObj = new JSONObject(memberNames.get(j).toString());
                                    membersNameList.add(currentmemberObj.get("memberId"));
                                }
                            }
                            committeesMembersMap.put(currentCommitteeObj.get("committeeName").toString(), membersNameList);
                        }
                    }
                }
                kcontext.setVariable("committeeHirarchyMap", committeesHierarchyMap);
                System.out.println("committeesHirarchyMap: " + kcontext.getVariable("committeeHirarchyMap").toString());
                 kcontext.setVariable("committeeMembersMap", committeesMembersMap);
                System.out.println("committee Member List Map: " + kcontext.getVariable("committeeMembersMap").toString());
            }
        }catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to get committee having maximum hirrarchy among the commitees where facility is required
    public static void getCommitteeWithMaxHierarchy(ProcessContext kcontext){
        try{
            // Picks, from "committeeList", the committee with the highest numeric hierarchy, and
            // stores its name as "committeeWithMaxHirarchy".
            HashMap committeeHierarchy = (HashMap) kcontext.getVariable("committeeHirarchyMap");
            ArrayList listOfCommittees = (ArrayList)kcontext.getVariable("committeeList");
            // Starting at 0 means a committee with hierarchy 0 or below is never chosen. If none
            // qualify, the variable keeps its earlier value.
            Integer maxHierarchy = 0;
            for(int i =0; i<listOfCommittees.size(); i++){
                String currentCommittee =  listOfCommittees.get(i).toString();
                if(committeeHierarchy.containsKey(currentCommittee)){
                    Integer hierarchy = Integer.parseInt(committeeHierarchy.get(currentCommittee).toString());
                    // The strict comparison keeps the first of equal values. With C1→2, C2→5,
                    // C3→5, C2 is chosen. A non-numeric hierarchy throws and ends the scan.
                    if(hierarchy.intValue() > maxHierarchy.intValue()){
                        maxHierarchy =  hierarchy;
                        kcontext.setVariable("committeeWithMaxHirarchy", currentCommittee);
                    }
                }
            }
            System.out.println("committeeWithMaxHirarchy: " + kcontext.getVariable("committeeWithMaxHirarchy").toString());
        }catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to prepare data for deleting facility approver info
    public static void prepareFacilityApproverDeleteData(ProcessContext kcontext){
        try{
            // Finds rows assigned to any committee other than the top one: their "rowId"s are to
            // be deleted, and their facilities need reassigning by
            // addModifiedDataToFacilityApproverInfo.
            JSONObject facilityApproversObj = new JSONObject(kcontext.getVariable("facilityApproverResponse").toString());
            System.out.println("facilityApproversObj: " + kcontext.getVariable("facilityApproverResponse").toString());
            ArrayList modifyCommitteesFacList = new ArrayList();
            ArrayList deleteCommitteesRowIdsList = new ArrayList();
            if(facilityApproversObj.has("facilityApproverInfo")) {
                JSONArray approversArr = facilityApproversObj.getJSONArray("facilityApproverInfo");
                System.out.println("ApproverList: " + approversArr.toString());
                for(int i = 0; i < approversArr.length(); i++) {
                    JSONObject currentObj =  new JSONObject(approversArr.get(i).toString());
                    // Rows without a committeeId key are left alone. A present but empty
                    // committeeId differs from the top committee, so that row is also marked for
                    // deletion.
                    if(currentObj.has("committeeId") && !(currentObj.get("committeeId")==null) && !((currentObj.get("committeeId").toString()).equals(kcontext.getVariable("committeeWithMaxHirarchy").toString()))){
                        deleteCommitteesRowIdsList.add(currentObj.get("rowId").toString());
                        if(!(modifyCommitteesFacList.contains(currentObj.get("facilityId").toString()))){
                            modifyCommitteesFacList.add(currentObj.get("facilityId").toString());
                        }
                    }
                }
                kcontext.setVariable("modifyCommitteeFacList", modifyCommitteesFacList);
                System.out.println("Facility List of removed CommitteeData: " + kcontext.getVariable("modifyCommitteeFacList").toString());
                kcontext.setVariable("deleteCommitteeRowIdsList",deleteCommitteesRowIdsList);
                System.out.println("RowIds of removed CommitteeData: " + kcontext.getVariable("deleteCommitteeRowIdsList").toString());
            }
        }catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //to add commiitee approvers corresponding to modified facilities(which will not existing committee hirrarchy) as facility approver info
    public static void addModifiedDataToFacilityApproverInfo(ProcessContext kcontext){
        // Reads the maps and lists set by getAllCommitteesInfo, getCommitteeWithMaxHierarchy and
        // prepareFacilityApproverDeleteData. There is no try block, so any unset one throws to the
        // caller.
        HashMap<String,ArrayList<String>> committeeMembersMapping = (HashMap) kcontext.getVariable("committeeMembersMap");
        ArrayList<String> membersList = new ArrayList<String>();
        ArrayList facilityApproverList = new ArrayList();
        // When the top committee has no member list, membersList stays empty and the payload gets
        // no rows.
        if(committeeMembersMapping.containsKey(kcontext.getVariable("committeeWithMaxHirarchy").toString())){
            membersList = committeeMembersMapping.get(kcontext.getVariable("committeeWithMaxHirarchy").toString());
        }
        ArrayList<String> modifyComFacilitiesList = (ArrayList) kcontext.getVariable("modifyCommitteeFacList");
        // Builds every facility and member pair. For example, 2 facilities and 3 members give 6
        // "Committee Member" rows, all under the top committee.
        for(int i =0; i<modifyComFacilitiesList.size(); i++){
            String currentFacilityId = modifyComFacilitiesList.get(i).toString();
            for(int j = 0; j<membersList.size(); j++){
                Map facilityApproverInfoData = new HashMap();
                facilityApproverInfoData.put("requestId", kcontext.getVariable("requestId").toString());
                facilityApproverInfoData.put("facilityId", currentFacilityId);
                facilityApproverInfoData.put("committeeId", kcontext.getVariable("committeeWithMaxHirarchy").toString());
                facilityApproverInfoData.put("approverUserId", membersList.get(j).toString());
                facilityApproverInfoData.put("approverRoleId", "Committee Member");
                facilityApproverList.add(facilityApproverInfoData);
            }
        }
        Map requestMap = new HashMap();
        requestMap.put("facilityApproverInfo", facilityApproverList);
        System.out.println("requestMap: "+requestMap.toString());
        kcontext.setVariable("payloadMap", requestMap);
        System.out.println("payloadMap: "+ kcontext.getVariable("payloadMap").toString());
    }
    
    //send message to RM user Id
    public static void sendNotificationToRM(ProcessContext kcontext) {
        System.out.println("In RM Message");
        // Builds a notification payload for the user in "relationshipManager", using "requestId"
        // as dealId.
        Map requestMap = new HashMap();
        requestMap.put("dealId", kcontext.getVariable("requestId").toString());
        requestMap.put("userId", kcontext.getVariable("relationshipManager").toString());
        String approvalStatus = "";
        // Only statuses "01" and "02" have words. Any other status, such as "07", leaves the text
        // empty, so the message ends with "is ".
        if(kcontext.getVariable("approvalStatusId").toString().equals("01")){
            approvalStatus = "Approved";
        }else if(kcontext.getVariable("approvalStatusId").toString().equals("02")){
            approvalStatus = "Declined";
        }
        // For example, facility F1 with status "01" gives "Final Credit Decision for Facility F1
        // is Approved".
        String message = "Final Credit Decision for Facility " + kcontext.getVariable("facilityId").toString() + " is " +approvalStatus;
        System.out.println("Message: " + message);
        requestMap.put("messageDescription", message);
        kcontext.setVariable("payloadMap", requestMap);
    }
    
    //Method to verify if Individual Member of assigned committee has taken any decision or not- is modified facility
    public static void verifyIndividualDecisionsForModifiedFac(ProcessContext kcontext) {
        System.out.println("in Modified Facility Method");
        boolean finalDecisionFound = false;
        String amendmentTypes = "";
        boolean increaseAmtAmendmentType = false;
        boolean maturityDateAmendmentType = false;
        // These variables are read before the try block, so an unset "partyId", "partyCount" or
        // "collateralCount" throws to the caller instead of being caught.
        String partyId = kcontext.getVariable("partyId").toString();
        ArrayList<String> partiesDecisionList = new ArrayList<String>();
        ArrayList<String> collateralDecisionList = new ArrayList<String>();
        String partyCount = kcontext.getVariable("partyCount").toString();
        String collateralCount = kcontext.getVariable("collateralCount").toString();
        try {
            JSONObject decisionResp = new JSONObject(kcontext.getVariable("response").toString());
            if(decisionResp.has("decisions")) {
                JSONArray decisionArray = decisionResp.getJSONArray("decisions");
                if(decisionArray.length() > 0) {
                    for(int i=0; i < decisionArray.length(); i++) {
                        JSONObject decisionObj = new JSONObject(decisionArray.get(i).toString());
                        // Rows from a committee, from another user, or without "finalDecision" set
                        // "individualTask" and the scan goes on. A row without "approverUserId"
                        // throws.
                        if((decisionObj.has("committeeId") && !(decisionObj.get("committeeId").toString()).isEmpty()) || !(decisionObj.get("approverUserId").toString()).equals(kcontext.getVariable("approverUser").toString()) || decisionObj.has("finalDecision")==false){
                            kcontext.setVariable("result", "individualTask");
                        }
                        else if (((decisionObj.get("decisionId").toString()).equals("02") || (decisionObj.get("decisionId").toString()).equals("03") || (decisionObj.get("decisionId").toString()).equals("10")) && (decisionObj.get("finalDecision").toString()).equals("true")){
                            finalDecisionFound = true;
                            amendmentTypes = decisionObj.get("amendmentType").toString();
                            break;
                        }else if(((decisionObj.get("decisionId").toString()).equals("01") || (decisionObj.get("decisionId").toString()).equals("04")) && (decisionObj.get("finalDecision").toString()).equals("false")){
                            kcontext.setVariable("result", "finalIndividualTask");
                        }
                    }
                    if(finalDecisionFound){
                        // For each amendment type, the non-final rows are scanned. Types "01" and
                        // "02" only need one matching row, while "03" and "04" collect every
                        // matching party or collateral.
                        String[] amendmentTypesArr = amendmentTypes.split(",");
                        for(int index = 0; index < amendmentTypesArr.length; index++) {
                            for (int decisionIndex = 0; decisionIndex < decisionArray.length(); decisionIndex++) {
                                JSONObject indDecisionObj = new JSONObject(decisionArray.get(decisionIndex).toString());
                                // Each non-final row of another type, and each final row, writes
                                // "individualTask". This value stays unless a branch below sets
                                // "true".
                                if(indDecisionObj.has("finalDecision") && !Boolean.parseBoolean(indDecisionObj.get("finalDecision").toString())) {
                                    if(indDecisionObj.has("amendmentType") && (indDecisionObj.get("amendmentType").toString()).equals(amendmentTypesArr[index]) ) {
                                        if(amendmentTypesArr[index].equals("01")){
                                            increaseAmtAmendmentType = true;
                                            break;
                                        } else if(amendmentTypesArr[index].equals("02")){
                                            maturityDateAmendmentType = true;
                                            break;
                                        } else if(amendmentTypesArr[index].equals("03")){
                                            // The facility's own party, held in "partyId", is not
                                            // counted. The same party in two rows is counted
                                            // twice.
                                            if(indDecisionObj.has("partyId") && !(indDecisionObj.get("partyId").toString()).equals(partyId) && (indDecisionObj.get("amendmentType").toString()).equals("03")){
                                                partiesDecisionList.add(indDecisionObj.get("partyId").toString());
                                            }
                                        } else if(amendmentTypesArr[index].equals("04")){
                                            // Rows with an empty "collateralId" are not counted
                                            // toward "collateralCount".
                                            if(indDecisionObj.has("collateralId") && !(indDecisionObj.get("collateralId").toString()).equals("") && (indDecisionObj.get("amendmentType").toString()).equals("04")){
                                                collateralDecisionList.add(indDecisionObj.get("collateralId").toString());
                                            }
                                        }
                                    } else {
                                        kcontext.setVariable("result", "individualTask");
                                    }
                                } else {
                                    kcontext.setVariable("result", "individualTask");
                                }
                            }
                        }
                        // The counts are compared as exact sizes. With partyCount "2", exactly two
                        // party rows must have been collected, so one or three rows both fail the
                        // first check.
                        Integer pCount = Integer.parseInt(partyCount);
                        Integer cCount = Integer.parseInt(collateralCount);
                        // While an amount (01) or maturity-date (02) amendment in amendmentTypes, or a
                        // party or collateral counted in partyCount or collateralCount, has no
                        // decision yet, "result" stays as the rows above left it. Otherwise one of
                        // the branches below sets "true".
                        if((amendmentTypes.contains("01") && !increaseAmtAmendmentType) || (amendmentTypes.contains("02") && !maturityDateAmendmentType)
                                || pCount.intValue() != partiesDecisionList.size() || cCount.intValue() != collateralDecisionList.size()){
                        } else if(amendmentTypes.contains("01") && amendmentTypes.contains("02") && increaseAmtAmendmentType && maturityDateAmendmentType){
                            kcontext.setVariable("result", "true");
                        } else if (amendmentTypes.contains("01") && amendmentTypes.contains("02") && increaseAmtAmendmentType && maturityDateAmendmentType && pCount.intValue() == partiesDecisionList.size() && cCount.intValue() == collateralDecisionList.size()){
                            kcontext.setVariable("result", "true");
                        } else if (amendmentTypes.contains("01") && amendmentTypes.contains("02") && increaseAmtAmendmentType && maturityDateAmendmentType && pCount.intValue() == partiesDecisionList.size()) {
                            kcontext.setVariable("result", "true"); 
                        } else if (amendmentTypes.contains("01") && amendmentTypes.contains("02") && increaseAmtAmendmentType && maturityDateAmendmentType && cCount.intValue() == collateralDecisionList.size()) {
                            kcontext.setVariable("result", "true");  
                        } else if (amendmentTypes.contains("01") && increaseAmtAmendmentType && pCount.intValue() == partiesDecisionList.size() && cCount.intValue() == collateralDecisionList.size()) {
                            kcontext.setVariable("result", "true");  
                        } else if (amendmentTypes.contains("02") && maturityDateAmendmentType && pCount.intValue() == partiesDecisionList.size() && cCount.intValue() == collateralDecisionList.size()) {
                            kcontext.setVariable("result", "true");  
                        } else if (cCount.intValue() == collateralDecisionList.size()) {
                            kcontext.setVariable("result", "true");  
                        } else if (pCount.intValue() == partiesDecisionList.size()) {
                            kcontext.setVariable("result", "true");         
                        } else if (cCount.intValue() == collateralDecisionList.size() && pCount.intValue() == partiesDecisionList.size()) {
                            kcontext.setVariable("result", "true");         
                        } else if (amendmentTypes.contains("01") && increaseAmtAmendmentType) {
                            kcontext.setVariable("result", "true");         
                        } else if (amendmentTypes.contains("02") && maturityDateAmendmentType) {
                            kcontext.setVariable("result", "true");
                        } else if (amendmentTypes.contains("01") && increaseAmtAmendmentType && pCount.intValue() == partiesDecisionList.size()) {
                            kcontext.setVariable("result", "true");
                        } else if (amendmentTypes.contains("01") && increaseAmtAmendmentType && cCount.intValue() == collateralDecisionList.size()) {
                            kcontext.setVariable("result", "true");
                        } else if (amendmentTypes.contains("02") && maturityDateAmendmentType && pCount.intValue() == partiesDecisionList.size()) {
                            kcontext.setVariable("result", "true");
                        } else if (amendmentTypes.contains("02") && maturityDateAmendmentType && cCount.intValue() == collateralDecisionList.size()) {
                            kcontext.setVariable("result", "true");
                        }
                    }
                }else{
                    kcontext.setVariable("result", "individualTask");
                }
            }else{
                kcontext.setVariable("result", "individualTask");
            }
        } catch(Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
    
    //method to prepare facility lists for Added party and Collateral Modifications
    public static void prepareDataForPartyAndCollateralModifications(ProcessContext kcontext){
        // Lists the facilities that have party or collateral amendments with status "04", of any
        // amendment type, each facility once.
        ArrayList<String> partyList =  new ArrayList<String>();
        ArrayList<String> collateralList = new ArrayList<String>();
        try{
           System.out.println("response: " + kcontext.getVariable("relatedPartiesResp").toString());
            JSONObject relatedPartiesObj = new JSONObject(kcontext.getVariable("relatedPartiesResp").toString());
            JSONArray partiesArr = relatedPartiesObj.getJSONArray("relatedParties");
            System.out.println(partiesArr.toString());
            for(int i = 0; i<partiesArr.length(); i++) {
                JSONObject indObj =  (JSONObject) partiesArr.get(i);
                // Object.equals matches only when the status is the JSON string "04". A party
                // without "facilityId" throws and neither list is stored.
                if(indObj.has("amendRequestTypeStatus") && (indObj.get("amendRequestTypeStatus")).equals("04")){
                    partyList.add(indObj.get("facilityId").toString());
                }
            }
            System.out.println("response: " + kcontext.getVariable("collateralsResp").toString());
            JSONObject responseObj = new JSONObject(kcontext.getVariable("collateralsResp").toString());
            if(responseObj.has("collaterals")){
                JSONArray collaterals = responseObj.getJSONArray("collaterals");
                System.out.println(collaterals.toString());
                for(int i = 0; i<collaterals.length(); i++){
                    JSONObject indObj = (JSONObject) collaterals.get(i);
                    // Here each collateral's relationships sit under
                    // "collateralRelationshipResponse", a different key from the one
                    // generateAddAndReleaseCollateralList reads.
                    JSONArray relationship = indObj.getJSONArray("collateralRelationshipResponse");
                    for(int j = 0; j<relationship.length(); j++){
                        JSONObject relObj = (JSONObject) relationship.get(j);
                        if(relObj.has("amendRequestTypeStatus") && relObj.get("amendRequestTypeStatus").toString().equals("04")){
                            collateralList.add(relObj.get("facilityId").toString());
                        }
                    }
                }
            }
            System.out.println("Parties List************" + partyList);
            // Copying through a LinkedHashSet removes duplicates and keeps first-seen order, so
            // [F1,F2,F1] becomes [F1,F2]. The lists are cleared and refilled in place.
            LinkedHashSet newPartiesList = new LinkedHashSet();
            newPartiesList.addAll(partyList);
            partyList.clear();
            partyList.addAll(newPartiesList);
            System.out.println("Parties List without duplicates************" + partyList);
            System.out.println("Collaterals List************" + collateralList);
            LinkedHashSet newCollateralsList = new LinkedHashSet();
            newCollateralsList.addAll(collateralList);
            collateralList.clear();
            collateralList.addAll(newCollateralsList);
            System.out.println("Collaterals List without duplicates************" + collateralList);
            kcontext.setVariable("partyModifiedFacilityList", partyList);
            kcontext.setVariable("collateralModifiedFacilityList", collateralList);
        } catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }
    
    
}

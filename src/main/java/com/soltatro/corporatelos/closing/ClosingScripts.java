/*
 * Decision helpers called from process script tasks through a kie ProcessContext. Most methods
 * parse the JSON text held in the process variable "response" with org.json and write a verdict
 * into "result", either a Boolean or the strings "Approved" and "Rejected". Others derive values
 * for later steps: facilityTypeVal, upfrontChargeAmount, restrictionFinalList, processesList,
 * dealTerm and term, and payloadMap. The methods share no fields, only process variables, so order
 * matters: checkFunding and fundingBasedOnFacility read facilityTypeVal, which getProductName may
 * set, and prepareDealFullfillmentMap reads upfrontChargeAmount and dealTerm, which
 * getChangedAmount and getDealTerm write. An exception inside a try block is printed and not
 * rethrown, so variables written before it keep their values and later ones are not written.
 */
package com.soltatro.corporatelos.closing;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kie.api.runtime.process.ProcessContext;

/**
 * Holds only static methods and no instance state, so the Serializable marker and serialVersionUID
 * carry no data.
 */
public class ClosingScripts implements Serializable {

    static final long serialVersionUID = 1L;

     /**
      * Sets a Boolean "result" that is true only when no condition in any decision is still open.
      * A missing or empty "decisions" array also yields true. Example: conditions with statuses
      * "02" and then "01" first set true, then set false and return. Each status is compared as a
      * JSON string, so a numeric status never equals "01" and counts as cleared.
      */
     public static void checkConditions(ProcessContext kcontext){
        try{
            // The "response" variable must be non-null, because toString on null throws. That
            // exception is caught and leaves "result" as it was before the call.
            JSONObject conditionResp = new JSONObject(kcontext.getVariable("response").toString());
            if(conditionResp.has("decisions")){
                JSONArray decisionArray = conditionResp.getJSONArray("decisions");
                if(decisionArray.length() > 0){
                    for (int i = 0; i < decisionArray.length(); i++) {
                        // Each decision is re-parsed from its string form. getJSONArray throws
                        // when a decision has no "conditions" key; the catch then keeps whatever
                        // result an earlier decision wrote.
                        JSONObject conditionObject = new JSONObject(decisionArray.get(i).toString());
                        JSONArray conditionArray = conditionObject.getJSONArray("conditions");
                        if(conditionArray.length() > 0){
                            for (int j = 0; j < conditionArray.length(); j++) {
                                JSONObject indEle = new JSONObject(conditionArray.get(j).toString());
                                // A condition is cleared when its status is present and is
                                // anything other than "01". A missing or "01" status makes the
                                // result false and ends the method, so every condition of every
                                // decision must be cleared for the result to stay true.
                                if (!((indEle.isNull("conditionStatus")) || (indEle.get("conditionStatus").equals("01")))) {
                                    kcontext.setVariable("result", true);
                                    continue;
                                }
                                else {
                                    kcontext.setVariable("result", false);
                                    return;
                                }
                            }
                        }
                        else {
                            // A decision with an empty conditions array sets the result to true;
                            // an earlier open condition has already ended the method.
                            kcontext.setVariable("result", true);
                        }
                    }
                }
                else{
                    kcontext.setVariable("result", true);
                }
            }
            else{
                kcontext.setVariable("result", true);
            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Sets a Boolean "result" that is true when "compliances" is missing or empty, or when every
     * entry has status "01" or "02". Example: statuses "01" and then "03" write true, then false,
     * and the loop stops.
     */
    public static void checkMonitorCompliance(ProcessContext kcontext){
        try{
            JSONObject complianceResp = new JSONObject(kcontext.getVariable("response").toString());
            if(complianceResp.has("compliances")){
                JSONArray compArray = complianceResp.getJSONArray("compliances");
                if(compArray.length() > 0){
                    for (int i = 0; i < compArray.length(); i++) {
                        JSONObject indEle = new JSONObject(compArray.get(i).toString());
                        // Every compliance entry must have status "01" or "02"; the first
                        // entry that has not makes the result false and stops the loop.
                        if ((!indEle.isNull("status")) && (indEle.get("status").equals("01") || (indEle.get("status").equals("02")))) {
                            kcontext.setVariable("result", true);
                        }
                        else {
                            kcontext.setVariable("result", false);
                            break;
                        }
                    }

                }
                else{
                    kcontext.setVariable("result", true);
                }
            }
            else{
                kcontext.setVariable("result", true);
            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Writes "Approved" or "Rejected" into "result". The two letter-of-credit and guarantee types
     * are approved without reading the response. Every other type needs a non-empty "funding"
     * array in which every fundingAcctStatus equals "01".
     */
    public static void checkFunding(ProcessContext kcontext){
        System.out.println("response: "+ kcontext.getVariable("response"));

        try{
            // facilityTypeVal must be non-null, or toString throws and no result is written.
            // getProductName is one step that sets it.
            if(kcontext.getVariable("facilityTypeVal").toString().equals("LETTER.OF.CREDIT")|| kcontext.getVariable("facilityTypeVal").toString().equals("LETTER.OF.GUARANTEE")){
                kcontext.setVariable("result", "Approved");
            }
            else{
                JSONObject responseObj = new JSONObject(kcontext.getVariable("response").toString());
                // getJSONArray throws when "funding" is absent, and the catch then leaves "result"
                // unset for non-guarantee types.
                JSONArray fundingArray = responseObj.getJSONArray("funding");
                if(fundingArray.length() > 0){
                    // val stays 1 only when the loop runs to the end without finding a rejected
                    // account. Example: statuses "01" and "01" keep val at 1 and give Approved;
                    // "01" then "02" sets Rejected and breaks, so Approved is not written over it.
                    int val = 1;
                    for (int i = 0; i < fundingArray.length(); i++) {
                        JSONObject fundingObj = new JSONObject(fundingArray.get(i).toString());
                        // fundingAcctStatus must exist, because get throws on a missing key. A
                        // numeric value never equals the string "01", so it rejects.
                        if(!(fundingObj.get("fundingAcctStatus").equals("01"))){
                            val = 0;
                            kcontext.setVariable("result", "Rejected");
                            break;
                        }

                    }
                    if(val == 1){
                        kcontext.setVariable("result", "Approved");
                    }

                }
                else{
                    kcontext.setVariable("result", "Rejected");
                }

            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Approves only the three revolving, non-revolving credit line and overdraft types, and only
     * when their "funding" array is empty. Example: OVERDRAFT with [] gives Approved, OVERDRAFT
     * with one entry gives Rejected, and any other type gives Rejected whatever the array holds.
     */
    public static void fundingBasedOnFacility(ProcessContext kcontext){
        System.out.println("response: "+ kcontext.getVariable("response"));
        try{
            JSONObject responseObj = new JSONObject(kcontext.getVariable("response").toString());
            // The array is read before the type test, so a response without "funding" throws and
            // writes no result even for types that would be rejected anyway.
            JSONArray fundingArray = responseObj.getJSONArray("funding");
            if(kcontext.getVariable("facilityTypeVal").toString().equals("REVOLVING.FACILITY") ||
               kcontext.getVariable("facilityTypeVal").toString().equals("LINE.OF.CREDIT.NON.REVOLVING") ||
               kcontext.getVariable("facilityTypeVal").toString().equals("OVERDRAFT")
            ){
                if(fundingArray.length() == 0){
                    kcontext.setVariable("result", "Approved");
                }
                else{
                    kcontext.setVariable("result", "Rejected");
                }
            }
            else{
                kcontext.setVariable("result", "Rejected");

            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Looks for the product whose productRef equals the facilityType variable, and copies that
     * productRef into facilityTypeVal. Because the copied value equals facilityType, the effect is
     * that facilityTypeVal is set only when the type is found. If there is no match, or
     * "productGroups" or "products" is missing, facilityTypeVal keeps its earlier value.
     */
    public static void getProductName(ProcessContext kcontext){

        try{
            System.out.println("response: "+ kcontext.getVariable("response").toString());
            JSONObject productObj = new JSONObject(kcontext.getVariable("response").toString());
            if(productObj.has("productGroups")){
                JSONArray productsGroupsArr = productObj.getJSONArray("productGroups");
                System.out.println("ProductGroupArray: "+productsGroupsArr.toString());
                // Only the first product group is searched; an empty productGroups array makes
                // get(0) throw, which is caught.
                JSONObject currentProductGroupsObj = new JSONObject(productsGroupsArr.get(0).toString());
                if(currentProductGroupsObj.has("products")){
                    JSONArray productsArr = currentProductGroupsObj.getJSONArray("products");
                    for(int j = 0;j<productsArr.length();j++){
                        JSONObject currentProductObj = new JSONObject(productsArr.get(j).toString());
                        if((currentProductObj.get("productRef").toString()).equals(kcontext.getVariable("facilityType").toString())){
                            kcontext.setVariable("facilityTypeVal", currentProductObj.get("productRef").toString());
                            break;
                        }
                    }
                }
            }

        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Sets a Boolean "result" from the documents list. It takes one of two branches on
     * isModifiedFacility; a null or non-"true" value selects the unmodified branch.
     */
    public static void checkSignedDocument(ProcessContext kcontext){
        // This print runs before the try block, so a null "response" throws out of the method
        // instead of being caught.
        System.out.println("response: "+ kcontext.getVariable("response").toString());
        try{
            JSONObject documentResp = new JSONObject(kcontext.getVariable("response").toString());
            JSONArray docArray = documentResp.getJSONArray("documents");
            boolean modifiedFlag = false;
            if(kcontext.getVariable("isModifiedFacility")!=null){
                modifiedFlag = Boolean.parseBoolean(kcontext.getVariable("isModifiedFacility").toString());
            }

            if (modifiedFlag) {
                if(docArray.length() > 0){
                    // Each non-matching document writes false and a match writes true and breaks.
                    // So the final result is true exactly when some document is a signed ("05")
                    // modification agreement in the agreement category, and an empty array gives
                    // false.
                    for (int i = 0; i < docArray.length(); i++) {
                        JSONObject indEle = new JSONObject(docArray.get(i).toString());
                        if (!((indEle.isNull("documentStatus")) || (indEle.isNull("documentType")) || (indEle.isNull("documentCategory")))) {
                            if (((indEle.get("documentStatus").equals("05")) && (indEle.get("documentType").equals("mdfcn_agrmnt")) && (indEle.get("documentCategory").equals("agrmnt_doc")))) {
                                kcontext.setVariable("result", true);
                                break;
                            }
                            else {
                                kcontext.setVariable("result", false);
                                continue;
                            }
                        }
                        else {
                            kcontext.setVariable("result", false);
                        }
                    }
                }
                else{
                    kcontext.setVariable("result", false);
                }
            }
            else{
                if(docArray.length() > 0){
                    int signedDocsCount=0;
                    boolean isOtherThanTermSheet=false;
                    boolean isTermSheet=false;
                    // Writing false before the loop means a throw partway through leaves false
                    // rather than an older value.
                    kcontext.setVariable("result", false);
                    // Example: a "trm_sht" at "05" plus any other typed document at "05" gives a
                    // count of 2 with both flags set, so the result is true. Two signed "trm_sht"
                    // documents also count 2 but leave isOtherThanTermSheet false, so the result
                    // is false. A signed document with a null type adds to the count but sets
                    // neither flag.
                    for (int i = 0; i < docArray.length(); i++) {
                        JSONObject indEle = new JSONObject(docArray.get(i).toString());
                        if ((!indEle.isNull("documentStatus") && (indEle.get("documentStatus").equals("05")))) {
                                 signedDocsCount+=1;
                         }
                        if(((!indEle.isNull("documentType")) && (!indEle.get("documentType").equals("trm_sht")) && (!indEle.isNull("documentStatus")) && ((indEle.get("documentStatus").equals("05"))))){
                            isOtherThanTermSheet=true;
                        }
                        if(((!indEle.isNull("documentType")) && (indEle.get("documentType").equals("trm_sht")) && (!indEle.isNull("documentStatus")) && ((indEle.get("documentStatus").equals("05"))))){
                            isTermSheet=true;
                        }
                    }
                    //at least 2 signed docs: the term sheet and one other document
                    if((signedDocsCount>=2) && (isOtherThanTermSheet==true) && (isTermSheet==true) ){
                        kcontext.setVariable("result", true);
                    }
                    else{
                        kcontext.setVariable("result", false);
                    }
                }
                else{
                    kcontext.setVariable("result", false);
                }
            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Works like the modified branch of checkSignedDocument but looks for status "01" in both
     * branches. The modified branch searches for a modification agreement and the other for a term
     * sheet, each in the agreement category. The result is true exactly when some document
     * matches; an empty list gives false.
     */
    public static void checkApprovedDocument(ProcessContext kcontext){
        // Runs outside the try block, so a null "response" escapes as an exception.
        System.out.println("response: "+ kcontext.getVariable("response").toString());
        try{
            JSONObject documentResp = new JSONObject(kcontext.getVariable("response").toString());
            JSONArray docArray = documentResp.getJSONArray("documents");
            // Unlike checkSignedDocument, isModifiedFacility must be non-null here, or toString
            // throws and no result is written.
            boolean modifiedFlag = Boolean.parseBoolean(kcontext.getVariable("isModifiedFacility").toString());
            if (modifiedFlag) {
                if(docArray.length() > 0){
                    for (int i = 0; i < docArray.length(); i++) {
                        JSONObject indEle = new JSONObject(docArray.get(i).toString());
                        if (!((indEle.isNull("documentStatus")) || (indEle.isNull("documentType")) || (indEle.isNull("documentCategory")))) {
                            if (((indEle.get("documentStatus").equals("01")) && (indEle.get("documentType").equals("mdfcn_agrmnt")) && (indEle.get("documentCategory").equals("agrmnt_doc")))) {
                                kcontext.setVariable("result", true);
                                break;
                            }
                            else {
                                kcontext.setVariable("result", false);
                                continue;
                            }
                        }
                        else {
                            kcontext.setVariable("result", false);
                        }
                    }
                }
                else{
                    kcontext.setVariable("result", false);
                }
            }
            else{
                if(docArray.length() > 0){
                    for (int i = 0; i < docArray.length(); i++) {
                        JSONObject indEle = new JSONObject(docArray.get(i).toString());
                        if (!((indEle.isNull("documentStatus")) || (indEle.isNull("documentType")) || (indEle.isNull("documentCategory")))) {
                            if (((indEle.get("documentStatus").equals("01")) && (indEle.get("documentType").equals("trm_sht")) && (indEle.get("documentCategory").equals("agrmnt_doc")))) {
                                kcontext.setVariable("result", true);
                                break;
                            }
                            else {
                                kcontext.setVariable("result", false);
                                continue;
                            }
                        }
                        else {
                            kcontext.setVariable("result", false);
                        }
                    }
                }
                else{
                    kcontext.setVariable("result", false);
                }
            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Totals the "amount" of every fee whose feeType is "03" and stores the sum as a decimal
     * string in upfrontChargeAmount. Example: "03" fees of "100.50" and 75 plus a "01" fee of 20
     * give "175.50". A response with no "feesItems" stores "0".
     */
    public static void getChangedAmount(ProcessContext kcontext){
        try{

            System.out.println("response: "+ kcontext.getVariable("response").toString());
            JSONObject responseObj = new JSONObject(kcontext.getVariable("response").toString());
            BigDecimal amount = new BigDecimal("0");
            if(responseObj.has("feesItems")){
                JSONArray feesItemsArr = responseObj.getJSONArray("feesItems");
                if(feesItemsArr.length() > 0){
                    for(int j = 0;j<feesItemsArr.length();j++){
                        JSONObject currentFeeObj = new JSONObject(feesItemsArr.get(j).toString());
                        // A fee without "feeType" makes get throw, and a non-numeric amount makes
                        // BigDecimal throw. Either way the catch skips the write, so
                        // upfrontChargeAmount keeps its previous value.
                        if((currentFeeObj.get("feeType").toString()).equals("03")){
                            if(currentFeeObj.has("amount")){
                                amount = amount.add(new BigDecimal(currentFeeObj.get("amount").toString()));
                            }else{
                                System.out.println("No amount is present for the fee");
                            }
                        }
                    }
                }
            }
            else{
                System.out.println("No feeItems are present");
            }
            kcontext.setVariable("upfrontChargeAmount", amount.toString());
        }

        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Builds restrictionFinalList from the draw restrictions of type "06" that have both startDate
     * and restrictionValue. Each becomes a map with commitmentStartDate and commitmentAmount, and
     * the list is sorted by start date. A missing "drawRestrictions" array, or one unparseable
     * date, throws and leaves the variable unwritten.
     */
    public static void getDrawRestriction(ProcessContext kcontext){

        try{
            System.out.println("response: "+ kcontext.getVariable("response").toString());
            JSONObject responseObj = new JSONObject(kcontext.getVariable("response").toString());
            JSONArray drawArr = responseObj.getJSONArray("drawRestrictions");
            List<Map<String,Object>> finalList = new ArrayList<>();
            System.out.println(drawArr.toString());
            for(int i = 0; i < drawArr.length(); i++){
                HashMap<String,Object> finalObj = new HashMap<String,Object>();
                // The cast requires each element to be a JSON object; anything else throws
                // ClassCastException, which is caught.
                JSONObject indObj = (JSONObject) drawArr.get(i);
                if(indObj.has("restrictionType")&&(indObj.get("restrictionType").toString() !=null) && (!indObj.get("restrictionType").equals("")) && (indObj.get("restrictionType").equals("06")) && (indObj.has("startDate")) &&  (indObj.has("restrictionValue"))&&(indObj.get("startDate").toString() != null)&&(indObj.get("restrictionValue").toString() != null)){
                    // A start date of "-" is replaced by the current date.
                    if(indObj.get("startDate").toString().equals("-")){
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        //today's date as yyyy-MM-dd
                        String currDate= sdf.format(date);
                        finalObj.put("commitmentStartDate", currDate);
                        finalObj.put("commitmentAmount", indObj.get("restrictionValue").toString());
                        finalList.add(finalObj);
                    }
                    else{
                        String sDate = indObj.get("startDate").toString();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        // Parsing and re-formatting normalizes the date. With a lenient
                        // SimpleDateFormat, one-digit months and days come out zero-padded, and
                        // text after the day is ignored because parse(String) need not consume the
                        // whole string.
                        Date date = formatter.parse(sDate);
                        System.out.println("Date" + formatter.format(date));
                        finalObj.put("commitmentStartDate", formatter.format(date));
                        finalObj.put("commitmentAmount", indObj.get("restrictionValue").toString());
                        finalList.add(finalObj);
                    }
                }

            }

            // Sorting compares the strings, which gives date order only because every value was
            // written as zero-padded yyyy-MM-dd. Collections.sort is stable, so restrictions with
            // the same date keep their input order.
            Collections.sort(finalList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> restriction1, Map<String, Object> restriction2) {
                    if(restriction1.get("commitmentStartDate") != null && restriction2.get("commitmentStartDate") != null)
                        return (restriction1.get("commitmentStartDate").toString()).compareTo((restriction2.get("commitmentStartDate").toString()));
                    else
                        return 0;
                }
            });

            kcontext.setVariable("restrictionFinalList", finalList);

        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Builds processesList, the ordered subprocess identifiers to run, from three flags. All three
     * variables must be non-null, or toString throws and the list is not written. Example: new
     * only gives five entries. Modified without funding gives SettlementReviewandBoardingApproval
     * and Boarding. No flags gives an empty list.
     */
    public static void prepareProcessesList(ProcessContext kcontext){
        try{
            boolean modifiedFlag = Boolean.parseBoolean(kcontext.getVariable("isModifiedFacility").toString());
            boolean newFlag = Boolean.parseBoolean(kcontext.getVariable("isNewFacility").toString());
            boolean fundingFlag = Boolean.parseBoolean(kcontext.getVariable("isFacilityAmount").toString());
            ArrayList procList = new ArrayList<>();
            if (newFlag) {
                procList.add("CorporateLOS.Conditions");
                procList.add("CorporateLOS.MonitorCompliance");
                procList.add("CorporateLOS.SettlementReviewandBoardingApproval");
                procList.add("CorporateLOS.Boarding");
                procList.add("CorporateLOS.FundingInstructions");
            }if (modifiedFlag) {
                procList.add("CorporateLOS.SettlementReviewandBoardingApproval");
                procList.add("CorporateLOS.Boarding");
                if (fundingFlag) {
                    procList.add("CorporateLOS.FundingInstructions");
                }
            }
            // Routing through a LinkedHashSet drops duplicates while keeping the first position of
            // each. Example: with new, modified and funding all true, the ten adds collapse to the
            // five entries of the new branch in their original order.
            LinkedHashSet<String> uniqueProcessesList = new LinkedHashSet<String>();
            uniqueProcessesList.addAll(procList);
            procList.clear();
            procList.addAll(uniqueProcessesList);
            kcontext.setVariable("processesList", procList);

        }catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    //------- For Deal purpose -----

    public static void checkDealConditions(ProcessContext kcontext){
        // Unlike checkConditions, this only treats a condition as open when its status is present
        // and equals "01"; a null status counts as cleared. Facility-level decisions, those with a
        // non-empty facilityId, are ignored. An open condition in any deal-level decision makes
        // the result false.
        try{
            // Starting at true means a missing or empty "decisions" array, or one with only
            // facility-level decisions, yields true.
            boolean resultFlag = true;
            JSONObject conditionResp = new JSONObject(kcontext.getVariable("response").toString());
            if(conditionResp.has("decisions")){
                JSONArray decisionArray = conditionResp.getJSONArray("decisions");
                if(decisionArray.length() > 0){
                    for (int i = 0; i < decisionArray.length(); i++) {
                        JSONObject conditionObject = new JSONObject(decisionArray.get(i).toString());
                        // Only deal-level decisions, those whose facilityId is JSON null or an
                        // empty string, are checked. JSONObject.get throws when the key is missing,
                        // which ends the method without setting a result.
                        if(((conditionObject.get("facilityId")==JSONObject.NULL)||(conditionObject.get("facilityId").toString().equals("")))){
                           JSONArray conditionArray = conditionObject.getJSONArray("conditions");
                            if(conditionArray.length() > 0){
                                for (int j = 0; j < conditionArray.length(); j++) {
                                    JSONObject indEle = new JSONObject(conditionArray.get(j).toString());
                                    if ((!indEle.isNull("conditionStatus")) && (indEle.get("conditionStatus").equals("01"))) {
                                        resultFlag = false;
                                        break;
                                    }
                                    else {
                                        resultFlag = true;
                                        continue;
                                    }
                                }
                            }
                        }
                        // Once an open condition is found, this stops the outer loop so a later
                        // decision cannot reset the flag to true.
                        if(resultFlag==false){
                            break;
                        }
                    }
                }
            }
            if(resultFlag==true){
                kcontext.setVariable("result", true);
            }
            else{
                kcontext.setVariable("result", false);
            }

        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Sets a Boolean "result" that is false as soon as a deal-level compliance entry lacks status
     * "01" or "02". Example: {facilityId:"", status:"03"} gives false. An entry whose facilityId
     * is JSON null and whose partyId is set is not deal-level, since JSONObject.NULL prints as
     * "null", so its status is not checked.
     */
    public static void checkDealMonitorCompliance(ProcessContext kcontext){
        try{
            JSONObject complianceResp = new JSONObject(kcontext.getVariable("response").toString());
            if(complianceResp.has("compliances")){
                JSONArray compArray = complianceResp.getJSONArray("compliances");
                if(compArray.length() > 0){
                    for (int i = 0; i < compArray.length(); i++) {
                        JSONObject indEle = new JSONObject(compArray.get(i).toString());
                        // && binds tighter than ||, so the entry passes this check when its
                        // facilityId is an empty string, or when all three ids are JSON null. A
                        // missing key throws in get, and that exception is caught.
                        if((((indEle.get("facilityId")==JSONObject.NULL))&&(((indEle.get("partyId")==JSONObject.NULL))))&&((indEle.get("collateralId")==JSONObject.NULL))
                                || (((indEle.get("facilityId").toString().equals(""))))){
                            if ((indEle.isNull("status")) || (!indEle.get("status").equals("01") && !indEle.get("status").equals("02"))) {
                                kcontext.setVariable("result", false);
                                break;
                            }
                            else {
                                kcontext.setVariable("result", true);
                            }
                        }else{
                            // An entry that is not deal-level does not fail the check; a failing
                            // deal-level entry has already stopped the loop.
                            kcontext.setVariable("result", true);
                        }
                    }

                }
                else{
                    kcontext.setVariable("result", true);
                }
            }
            else{
                kcontext.setVariable("result", true);
            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Sets "result" to true exactly when some document is an approved ("01") deal term sheet in
     * the deal agreement category. Each non-matching document writes false, a match breaks the
     * loop, and an empty list gives false. The print before the try throws on a null "response".
     */
    public static void checkDealApprovedDocument(ProcessContext kcontext){
        System.out.println("response: "+ kcontext.getVariable("response").toString());
        try{
            JSONObject documentResp = new JSONObject(kcontext.getVariable("response").toString());
            JSONArray docArray = documentResp.getJSONArray("documents");
            if(docArray.length() > 0){
                for (int i = 0; i < docArray.length(); i++) {
                    JSONObject indEle = new JSONObject(docArray.get(i).toString());
                    if (!((indEle.isNull("documentStatus")) || (indEle.isNull("documentType")) || (indEle.isNull("documentCategory")))) {
                        if (((indEle.get("documentStatus").equals("01")) && (indEle.get("documentType").equals("deal_trm_sht")) && (indEle.get("documentCategory").equals("deal_agrmnt_doc")))) {
                            kcontext.setVariable("result", true);
                            break;
                        }
                        else {
                            kcontext.setVariable("result", false);
                            continue;
                        }
                    }
                    else {
                        kcontext.setVariable("result", false);
                    }
                }
            }
            else{
                kcontext.setVariable("result", false);
            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Converts the response's year, month and days into a day count, using 365 days a year and 30
     * a month. It raises the running "term" only when this count is larger. Example: year 1, month
     * 2, days 5 give 365 + 60 + 5 = 430. With term "400", this writes dealTerm "430D" and term
     * 430; with term 500, nothing is written.
     */
    public static void getDealTerm(ProcessContext kcontext){
        try{
            JSONObject responseObj = new JSONObject(kcontext.getVariable("response").toString());
            Integer year = 0;
            Integer month = 0;
            Integer days = 0;
            // isNull is true for a missing key as well as JSON null, so absent parts stay 0. A
            // value that is not a whole number makes parseInt throw, and the catch then skips both
            // writes.
            if((responseObj.isNull("year")) || (responseObj.get("year").equals(""))){

            }
            else{
                year=Integer.parseInt(responseObj.get("year").toString());
            }
            if((responseObj.isNull("month")) || (responseObj.get("month").equals(""))){

            }
            else{
                month=Integer.parseInt(responseObj.get("month").toString());
            }
            if((responseObj.isNull("days")) || (responseObj.get("days").equals(""))){

            }
            else{
                days=Integer.parseInt(responseObj.get("days").toString());
            }
            Integer noOfDays = ((year * 365) + (month * 30)) + days;
            System.out.println(noOfDays);
            // "term" must be present and hold a whole number. It is written back as an Integer,
            // and its toString parses again on the next call, so repeated calls keep the largest
            // term seen.
            Integer globalTerm = Integer.parseInt(kcontext.getVariable("term").toString());
            if(noOfDays > globalTerm){
                String facilityTerm = noOfDays.toString() + "D";
                System.out.println("Str: " + facilityTerm);
                globalTerm = noOfDays;
                kcontext.setVariable("dealTerm", facilityTerm);
                // dealTerm changes only together with term. A call that does not raise term leaves
                // dealTerm from an earlier call, or unset if none raised it.
                kcontext.setVariable("term", globalTerm);
            }
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }


    /**
     * Assembles payloadMap from process variables for a later request step. It holds strings for
     * amount, upfrontChargeAmount, dealTerm (as "term"), productId and currencyId (as "currency"),
     * and a Gson array under "customers". Each of those variables must be non-null, or toString
     * throws and payloadMap is not written; payInAccount alone is optional.
     */
    public static void prepareDealFullfillmentMap(ProcessContext kcontext){
        try{

            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("amount", kcontext.getVariable("amount").toString());
            requestMap.put("upfrontChargeAmount", kcontext.getVariable("upfrontChargeAmount").toString());
            requestMap.put("term", kcontext.getVariable("dealTerm").toString());
            requestMap.put("productId", kcontext.getVariable("productId").toString());
            requestMap.put("currency", kcontext.getVariable("currencyId").toString());
            requestMap.put("effectiveDate", "");
            // customerList must really be an ArrayList of HashMaps, or the cast throws
            // ClassCastException, which is caught. A null list makes size throw.
            ArrayList<HashMap<String, String>> list = ((ArrayList<HashMap<String, String>>)kcontext.getVariable("customerList"));

            JsonArray cusList = new JsonArray();
            for(int i = 0; i < list.size(); i++){
                HashMap<String, String> customer = list.get(i);
                JsonObject objToPush = new JsonObject();
                // Each customer map becomes one JSON object with string properties, keeping the
                // map's own iteration order. A null value makes toString throw and abandons the
                // whole payload.
                for (Map.Entry<String, String>entry : customer.entrySet()){
                    objToPush.addProperty(entry.getKey().toString(), entry.getValue().toString());
                }
                cusList.add(objToPush);
            }

            System.out.println("CustomerLIST*************" + cusList);
            requestMap.put("customers", cusList);
            if(kcontext.getVariable("payInAccount") != null){
                requestMap.put("payInAccount" ,kcontext.getVariable("payInAccount").toString());
            }

            kcontext.setVariable("payloadMap", requestMap);
            System.out.println("requestMap: "+requestMap);
        }
        catch(Exception e){
            System.out.println("Exception: " + e.toString());
        }
    }

}

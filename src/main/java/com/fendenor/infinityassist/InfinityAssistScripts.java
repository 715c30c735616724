/*
 * Static helpers for KIE process script tasks that turn JSON service responses and signal payloads
 * into process variables. Each method reads its input from a ProcessContext variable or a string
 * argument, parses it with org.json, and writes maps, lists, strings or flags back with
 * setVariable. Several methods share variable names, so their order matters:
 * prepareProcessVariablesForFunding must run before setfinalDispMap for the same customer action,
 * and setDocumentListForReference reads the partyId that setErrorVariables or
 * setRequestDetailsforCopyOperation can set. All methods except setErrorVariables catch every
 * Exception and only print it. A failure part way therefore keeps the variables set before it,
 * skips the rest, and gives the process no other signal.
 */
package com.fendenor.infinityassist;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kie.api.runtime.process.ProcessContext;

/**
 * Has no instance fields; every method is static and keeps its state in the process variables of
 * the ProcessContext it is given.
 */
public class InfinityAssistScripts implements Serializable{
	
	/**
	 * Fixed serialization version; with no instance fields it only pins the serialized form of an
	 * otherwise empty object.
	 */
	static final long serialVersionUID = 1L;

    /**
     * This method used to set default values required for
     * communication workflow error scenario.
     * @param kcontext
     */
    public static void setErrorVariables(ProcessContext kcontext){
    	// Set unconditionally and before any lookup, so application is present even if a later
    	// step throws out of this method.
    	kcontext.setVariable("application", "Corporate");
    	// Starts as an empty map, so the fallback lookups below return null instead of throwing
    	// when AdditionalParameters is absent.
    	Map<String , Object> requestMap = new HashMap<>();
		if(kcontext.getVariable("AdditionalParameters") != null){
			// Unchecked cast: if AdditionalParameters holds something other than a Map, the
			// ClassCastException leaves the method, because this method has no catch.
			requestMap = (Map<String, Object>) kcontext.getVariable("AdditionalParameters");
		}
		// Each of the three ids follows the same rule: the capitalised variable wins, the
		// AdditionalParameters entry is the fallback, and with neither the lowercase variable
		// keeps its previous value. Values are stored as text, e.g. a RequestId of 42 becomes
		// requestId "42".
		if(kcontext.getVariable("RequestId") != null){
			kcontext.setVariable("requestId", kcontext.getVariable("RequestId").toString());
		}
		else if(requestMap.get("requestId") != null){
			kcontext.setVariable("requestId", requestMap.get("requestId").toString());
		}
		if(kcontext.getVariable("FacilityId") != null){
			kcontext.setVariable("facilityId", kcontext.getVariable("FacilityId").toString());
		}
		else if(requestMap.get("facilityId") != null){
			kcontext.setVariable("facilityId", requestMap.get("facilityId").toString());
		}
		if(kcontext.getVariable("PartyId") != null){
			kcontext.setVariable("partyId", kcontext.getVariable("PartyId").toString());
		}
		else if(requestMap.get("partyId") != null){
			kcontext.setVariable("partyId", requestMap.get("partyId").toString());
		}
    }

    /**
     * This method used to create document list for
     * Communication workflow.
     * @param kcontext
     */
    public static void setDocumentListForReference(ProcessContext kcontext) {
        try {
			// Both casts need String values; a non-string variable throws ClassCastException, and
			// a null requestResponse makes the JSONObject constructor throw. Either way the catch
			// prints it and documentsList is left as it was.
			String docResponse = (String) kcontext.getVariable("requestResponse");
			String partyId = (String) kcontext.getVariable("partyId");
			JSONObject responseJSON = new JSONObject(docResponse);
			// The documentsList field is read as a string and parsed again as an array, so a list
			// carried as JSON text inside a string field is accepted.
			JSONArray documentArray = new JSONArray(
					responseJSON.getString("documentsList"));
			List<HashMap<String,Object>> documentList=new ArrayList<HashMap<String,Object>>();
			for(int i=0; i< documentArray.length(); i++){
				// Each element is turned back into text and reparsed, so every element must be a
				// JSON object; a string or number element throws and drops the whole list.
				JSONObject documentObj = new JSONObject(documentArray.get(i).toString());
				HashMap<String,Object> documentData = new HashMap<String,Object>();
				// documentId is required: get throws when it is missing, and the catch then
				// prints it and leaves documentsList unset; the other fields are optional and may be null.
				documentData.put("documentId", documentObj.get("documentId"));
				documentData.put("documentType", documentObj.opt("documentType"));
				documentData.put("documentStatus", documentObj.opt("documentStatus"));
				documentData.put("metaDocumentName", documentObj.opt("metaDocumentName"));
				documentData.put("category", documentObj.opt("category"));
				// referenceId is the same partyId for every document, taken from the process
				// variable rather than from the document; an unset partyId stores null.
				documentData.put("referenceId", partyId);
				documentData.put("isSystemGenerated", documentObj.opt("isSystemGenerated"));
				documentList.add(documentData);
			}
			// Written only after every element parsed, so documentsList is either the full new
			// list or unchanged; an empty array gives an empty list.
			kcontext.setVariable("documentsList", documentList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
    }

    /**
     * This method used to create submit deal and pricing request map,
     * which is then used to create copy json message for different copy process.
     * @param kcontext
     */
    public static void setRequestDetailsforCopyOperation(ProcessContext kcontext) {
    	try {
			// A null response variable throws on toString; the catch prints it before any variable
			// is set.
			String response = kcontext.getVariable("response").toString();
			JSONObject responseJSON = new JSONObject(response);
			// Here documentsList must be a real JSON array: optJSONArray returns null for a
			// missing or string value, toString then throws, and nothing else is set. The
			// remaining fields use optString, so missing keys become empty strings rather than
			// failures.
			kcontext.setVariable("documentList",responseJSON.optJSONArray("documentsList").toString());
			kcontext.setVariable("partyId", responseJSON.optString("partyId"));
			kcontext.setVariable("lineOfBusiness", responseJSON.optString("lineOfBusiness"));
			kcontext.setVariable("externalServicesHistoryList", responseJSON.optString("externalServicesHistoryList"));
			kcontext.setVariable("bankAccounts", responseJSON.optString("bankAccounts"));
			
			// A map of strings only: nested values such as relatedPartiesList or facilityList are
			// stored as their JSON text, and sourceOfApplication is always "01" whatever the
			// response says.
			Map<String ,String> submitDealRequest = new HashMap<>();
			submitDealRequest.put("relationshipManager",responseJSON.optString("relationshipManager"));
			submitDealRequest.put("relatedPartiesList",responseJSON.optString("relatedPartiesList"));
			submitDealRequest.put("requestName",responseJSON.optString("requestName"));
			submitDealRequest.put("requestStatus",responseJSON.optString("requestStatus"));
			submitDealRequest.put("facilityList",responseJSON.optString("facilityList"));
			submitDealRequest.put("documentList",responseJSON.optString("documentsList"));
			submitDealRequest.put("amount",responseJSON.optString("amount"));
			submitDealRequest.put("currencyId",responseJSON.optString("currencyId"));
			submitDealRequest.put("groupId",responseJSON.optString("groupId"));
			submitDealRequest.put("sourceOfApplication", "01");
			submitDealRequest.put("usageId",responseJSON.optString("usageId"));
			submitDealRequest.put("lineOfBusiness", responseJSON.optString("lineOfBusiness"));
			submitDealRequest.put("externalReferenceId", responseJSON.optString("externalReferenceId"));
			submitDealRequest.put("ouId", responseJSON.optString("ouId"));
			kcontext.setVariable("submitDealRequest", submitDealRequest);
				
			Map<String ,String> pricingRequest = new HashMap<>();
			// A missing productLineRef reads as an empty string and takes the else branch; the
			// match ignores case, e.g. "facility" takes the first branch. The two branches fill
			// disjoint key sets, so pricingRequest never carries both.
			if(responseJSON.optString("productLineRef").equalsIgnoreCase("FACILITY")){
				pricingRequest.put("FixedMinMarginRate", responseJSON.optString("FixedMinMarginRate"));
				pricingRequest.put("FixedMaxMarginRate", responseJSON.optString("FixedMaxMarginRate"));
				pricingRequest.put("FixedMarginRate", responseJSON.optString("FixedMarginRate"));
				pricingRequest.put("FixedMarginType", responseJSON.optString("FixedMarginType"));
				pricingRequest.put("FixedBaseRate", responseJSON.optString("FixedBaseRate"));
				pricingRequest.put("PeriodicMinMarginRate", responseJSON.optString("PeriodicMinMarginRate"));
				pricingRequest.put("PeriodicMaxMarginRate", responseJSON.optString("PeriodicMaxMarginRate"));
				pricingRequest.put("PeriodicMarginRate", responseJSON.optString("PeriodicMarginRate"));
				pricingRequest.put("PeriodicMarginType", responseJSON.optString("PeriodicMarginType"));
				pricingRequest.put("PeriodicBaseRate", responseJSON.optString("PeriodicBaseRate"));
			} else{
				pricingRequest.put("pricingType",responseJSON.optString("pricingType"));
				pricingRequest.put("paymentFrequency", responseJSON.optString("paymentFrequency"));
				pricingRequest.put("borrowerRate", responseJSON.optString("borrowerRate"));
				// Every percent sign is stripped, e.g. "5.25%" becomes "5.25"; a value without one
				// is unchanged.
				pricingRequest.put("indicativeBorrowerRate", responseJSON.optString("indicativeBorrowerRate").replace("%", ""));
				pricingRequest.put("months", responseJSON.optString("months"));
				pricingRequest.put("aprRate", responseJSON.optString("aprRate"));
				pricingRequest.put("status", responseJSON.optString("status"));
			}
			kcontext.setVariable("pricingRequest", pricingRequest);
			// Like the maps above, financialRequest is rebuilt on each call, so values from an
			// earlier call are replaced, not merged.
			Map<String ,String> financialRequest = new HashMap<>();
			financialRequest.put("year", responseJSON.optString("year"));
			financialRequest.put("month",responseJSON.optString("month"));
			financialRequest.put("dateAdded",responseJSON.optString("dateAdded"));
			financialRequest.put("debtToIncomeRatio", responseJSON.optString("debtToIncomeRatio"));
			kcontext.setVariable("financialRequest", financialRequest);
			kcontext.setVariable("currencyId", responseJSON.optString("currencyId"));
			kcontext.setVariable("productGroupRef", responseJSON.optString("productGroupRef"));
			// optString never returns null, so this branch always runs; a missing or non-array
			// "simulations" makes the JSONArray constructor throw, caught and printed, after all
			// variables above were already set.
			if(responseJSON.optString("simulations") != null){
				JSONArray simulationsArray = new JSONArray(responseJSON.optString("simulations"));
				List<Object> simulations = new ArrayList<>();
		        for (int i = 0; i < simulationsArray.length(); i++) {
		        	// getJSONObject requires each simulation to be an object; each is stored as
		        	// its JSON text, so simulations is a list of strings.
		        	simulations.add(simulationsArray.getJSONObject(i).toString());
		        }
		        kcontext.setVariable("simulations", simulations);
		        // As with the check above, this stores an empty string when
		        // additionalQuestionsList is missing.
		        if(responseJSON.optString("additionalQuestionsList") != null){
		        	kcontext.setVariable("additionalQuestionsList", responseJSON.optString("additionalQuestionsList"));
		        }
		     }
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
    }

    /**
     * This method used to validate whether Funding exists or not in the response
     * and if yes then validate the FundingAcctStatus
     * @param kcontext
     * @param getFundingRespMap
     */
    public static void validateFunding(ProcessContext kcontext, String getFundingRespMap) {
		try {
			// The argument is parsed as JSON text; unparsable text or a funding value that is not
			// an array throws, and the catch leaves result at its previous value.
			JSONObject fundingResponseJSON = new JSONObject(getFundingRespMap);
			// result is false when funding is absent or an empty array, so at least one account is
			// required for true.
			if (fundingResponseJSON.has("funding")) {
			JSONArray fundingArray = fundingResponseJSON.getJSONArray("funding");
			if (fundingArray.length() != 0) {
					// Example: statuses "01","01" set true twice and end true; "01","02" set true,
					// then false and return, ending false.
					for (int i = 0; i < fundingArray.length(); i++) {
			              JSONObject fundingObj = fundingArray.getJSONObject(i);
			           	  String fundingAcctStatus = fundingObj.optString("fundingAcctStatus");
			           	  // An empty or non-"01" status fails the whole list at once and stops the
			           	  // loop; "01" sets true, so only a list of active accounts gives true.
			           	  if(fundingAcctStatus.isEmpty() || !fundingAcctStatus.equalsIgnoreCase("01")){
			           		kcontext.setVariable("result", false);
			           		return;
			           	  }
			           	  else if(fundingAcctStatus.equalsIgnoreCase("01")){
			           		kcontext.setVariable("result", true);
			           	  }	           	  
					}
			}
			else{
				kcontext.setVariable("result", false);
			}
			}else{
				kcontext.setVariable("result", false);
			}
				
		} catch (Exception e) {
			System.out.println("Exception: " +e.toString());
		}
	}
    
    /**
     * This method used to prepare Process variables for funding
     * from the customer action signal response.
     * @param kcontext
     * @param signalResp
     */
    public static void prepareProcessVariablesForFunding(ProcessContext kcontext, Map signalResp){
    	try {
    		// The signal's Response entry is parsed first. If it is missing or not JSON, or
    		// customerActionName is unset, the method stops before CustomerActionflag is reset, so
    		// the flag keeps its earlier value.
    		JSONObject customerActionObj = new JSONObject(signalResp.get("Response").toString());
    		String customerActionName = kcontext.getVariable("customerActionName").toString();
    		// Reset before dispatch, so an action name matching no branch, or a branch that
    		// throws, leaves the flag false; setfinalDispMap reads this flag to decide whether to
    		// record the action.
    		kcontext.setVariable("CustomerActionflag", false);
    		if(customerActionName.equalsIgnoreCase("DisbursementNotaryDetails")){
    			// get throws when Notary is missing, leaving the flag false; the value is stored
    			// as text, e.g. a boolean true becomes "true".
    			String notaryValue = customerActionObj.get("Notary").toString();
    			kcontext.setVariable("isNotaryProvided", notaryValue);
    			kcontext.setVariable("CustomerActionflag", true);
    		}else if(customerActionName.equalsIgnoreCase("DisbursementDetails") && customerActionObj.length() != 0){
    			Map<String ,String> customerActionResponseMap = new HashMap<>();
	    		JSONArray customerActionArray = customerActionObj.getJSONArray("Disbursements");
	    		customerActionResponseMap.put("disbursementType", customerActionObj.optString("DisbursementType"));
	    		// Only the first entry of Disbursements is used; a missing or empty array throws
	    		// and leaves the flag false. The entry is reparsed from text, so it must be an
	    		// object.
	    		JSONObject customerAction = new JSONObject(customerActionArray.get(0).toString());
	    		customerActionResponseMap.put("totalAmount", customerAction.optString("DisbursementAmount"));
	    		customerActionResponseMap.put("disbursementDate", customerAction.optString("DisbursementDate"));
	    		// The currency is fixed to USD and is not read from the response.
	    		customerActionResponseMap.put("currencyId","USD");
	    		// replaceAll takes a regex, but % has no special meaning there, so every percent
	    		// sign is removed, e.g. "25%" becomes "25".
	    		customerActionResponseMap.put("disbursementPercentage", customerAction.optString("DisbursementPercentage").replaceAll("%", ""));
	    		// DisbursementDetails and AccountDetails both write payloadDisbursementMap with
	    		// different keys; setfinalDispMap merges each into payloadDisbursementMapfinal.
	    		kcontext.setVariable("payloadDisbursementMap", customerActionResponseMap);
	    		kcontext.setVariable("CustomerActionflag", true);
	    	}else if(customerActionName.equalsIgnoreCase("AccountDetails") && customerActionObj.length() != 0){
	    		Map<String ,String> customerActionResponseMap = new HashMap<>();
	    		// Response keys are renamed for the payload, e.g. RoutingCode becomes routeNumber
	    		// and Country becomes countryName; missing keys become empty strings.
	    		customerActionResponseMap.put("thirdPartyPayee", customerActionObj.optString("ThirdPartyPayee"));
	    		customerActionResponseMap.put("payeeName", customerActionObj.optString("PayeeName"));
	    		customerActionResponseMap.put("payType", customerActionObj.optString("PayType"));
	    		customerActionResponseMap.put("bankName", customerActionObj.optString("BankName"));
	    		customerActionResponseMap.put("accountNumber", customerActionObj.optString("AccountNumber"));
	    		customerActionResponseMap.put("swiftCode", customerActionObj.optString("SwiftCode"));
	    		customerActionResponseMap.put("routeNumber", customerActionObj.optString("RoutingCode"));
	    		customerActionResponseMap.put("addressLine1", customerActionObj.optString("AddressLine1"));
	    		customerActionResponseMap.put("addressLine2", customerActionObj.optString("AddressLine2"));
	    		customerActionResponseMap.put("countryName", customerActionObj.optString("Country"));
	    		customerActionResponseMap.put("state", customerActionObj.optString("State"));
	    		customerActionResponseMap.put("city", customerActionObj.optString("City"));
	    		customerActionResponseMap.put("zipCode", customerActionObj.optString("ZipCode"));
	    		kcontext.setVariable("payloadDisbursementMap", customerActionResponseMap);
	    		kcontext.setVariable("CustomerActionflag", true);
	    	}else if(customerActionName.equalsIgnoreCase("RepaymentAccountDetails")){
	    		// This branch updates the existing payloadRepaymentMap in place, so that variable
	    		// must already hold a map; if it is null, put throws and the flag stays false.
	    		// Unlike the other two map branches, an empty Response is not rejected and writes
	    		// empty strings.
	    		Map<String,String> payloadRepaymentMap = (HashMap)kcontext.getVariable("payloadRepaymentMap");
	    		payloadRepaymentMap.put("bankType",customerActionObj.optString("BankType"));
	    		payloadRepaymentMap.put("payType",customerActionObj.optString("PayType"));
	    		payloadRepaymentMap.put("bankName",customerActionObj.optString("BankName"));
	    		payloadRepaymentMap.put("accountNumber",customerActionObj.optString("AccountNumber"));
	    		// Falls back to SwiftCode when RoutingCode is missing or empty, e.g. RoutingCode
	    		// "" and SwiftCode "X1" give routeNumber "X1".
	    		payloadRepaymentMap.put("routeNumber",(customerActionObj.optString("RoutingCode").equals("")?customerActionObj.optString("SwiftCode"):customerActionObj.optString("RoutingCode")));
	    		kcontext.setVariable("payloadRepaymentMap", payloadRepaymentMap);
	    		kcontext.setVariable("CustomerActionflag", true);
	    	}
		} catch (Exception e) {
			System.out.println("Exception: " +e.toString());
		}
	}
    
    /**
     * This method sets the flag for the completed customer action and
     * merges the disbursement payload into payloadDisbursementMapfinal.
     * @param kcontext
     */
    public static void setfinalDispMap(ProcessContext kcontext){
    	try {
    		// Needs prepareProcessVariablesForFunding to have run for the current action:
    		// customerActionName and CustomerActionflag must be set, or toString throws and the
    		// catch prints it. The flag is compared as text, so a Boolean true and the string
    		// "true" both pass.
    		if(kcontext.getVariable("customerActionName").toString().equalsIgnoreCase("DisbursementDetails") && kcontext.getVariable("CustomerActionflag").toString().equals("true")){
    			// These per-action flags are only ever set to true in this method, never reset, so
    			// they stay true for later calls.
    			kcontext.setVariable("DisbursementDetailsflag",true);
    			Map<String,String> payloadDisbursementMap = (HashMap)kcontext.getVariable("payloadDisbursementMap");
    			if(kcontext.getVariable("payloadDisbursementMapfinal") != null){
    				// putAll copies the earlier final map over the new one, so for a key present
    				// in both the earlier value is kept, and keys new to this action are added.
    				// Example: a final map holding totalAmount, merged after AccountDetails, gains
    				// payeeName and the rest while keeping totalAmount.
    				payloadDisbursementMap.putAll((HashMap<String, String>)kcontext.getVariable("payloadDisbursementMapfinal"));
    			}
    			kcontext.setVariable("payloadDisbursementMapfinal", payloadDisbursementMap);
    		}else if(kcontext.getVariable("customerActionName").toString().equalsIgnoreCase("AccountDetails") && kcontext.getVariable("CustomerActionflag").toString().equals("true")){
    			kcontext.setVariable("AccountDetailsflag",true);
    			Map<String,String> payloadDisbursementMap = (HashMap)kcontext.getVariable("payloadDisbursementMap");
    			if(kcontext.getVariable("payloadDisbursementMapfinal") != null){
    				payloadDisbursementMap.putAll((HashMap<String, String>)kcontext.getVariable("payloadDisbursementMapfinal"));
    			}
    			kcontext.setVariable("payloadDisbursementMapfinal", payloadDisbursementMap);
    		}else if(kcontext.getVariable("customerActionName").toString().equalsIgnoreCase("RepaymentAccountDetails") && kcontext.getVariable("CustomerActionflag").toString().equals("true")){
    			// Repayment details were already written to payloadRepaymentMap by
    			// prepareProcessVariablesForFunding, so only the flag is set here.
    			kcontext.setVariable("RepaymentAccountDetailsflag",true);
    		}
    	} catch (Exception e) {
			System.out.println("Exception: " +e.toString());
		}
    }
    
    /**
     * Collects drawing ids and their approved amounts from the DrawingResponse variable, which
     * must be a JSON string. When drawings is missing or empty, neither DrawingIdsList nor
     * drawingsMap is written, so earlier values remain.
     */
    public static void setDrawingsDetails(ProcessContext kcontext){
    	try {
    		JSONObject drawingResponse= new JSONObject((String)kcontext.getVariable("DrawingResponse"));
			if(drawingResponse.has("drawings")){
		    	Map<String , String> drawingsMap = new HashMap<>();
			    ArrayList<String>drawingsList = new ArrayList<>();
			    JSONArray drawingArray = drawingResponse.getJSONArray("drawings");
			    if(drawingArray.length() > 0){
			        for(int i = 0 ; i < drawingArray.length() ; i++){
			          JSONObject drawingObj = drawingArray.getJSONObject(i);
			          // Missing fields read as empty strings. A duplicate drawingId appears twice
			          // in the list, while the map keeps the approvedAmount of its last
			          // occurrence.
			          String drawingId = drawingObj.optString("drawingId");
			          drawingsList.add(drawingId);
			          drawingsMap.put(drawingId, drawingObj.optString("approvedAmount"));
			        }
			        // A string sort compares character by character, e.g. "10" sorts before "9".
			        Collections.sort(drawingsList);
			        kcontext.setVariable("DrawingIdsList", drawingsList);
			        kcontext.setVariable("drawingsMap", drawingsMap);
			    } 
		    }
    	} catch (Exception e) {
			System.out.println("Exception: " +e.toString());
		}
    }
    
    /**
     * This method used to create document list
     * for the arrangement.
     * @param kcontext
     */
    public static void setDocumentListForArrangmentId(ProcessContext kcontext) {
        try {
			// requestResponse must be a JSON string holding the list under documents, again as
			// text that is parsed a second time as an array.
			String docResponse = (String) kcontext.getVariable("requestResponse");
			JSONObject responseJSON = new JSONObject(docResponse);
			JSONArray documentArray = new JSONArray(
					responseJSON.getString("documents"));
			List<HashMap<String,Object>> documentList=new ArrayList<HashMap<String,Object>>();
			for(int i=0; i< documentArray.length(); i++){
				JSONObject documentObj = new JSONObject(documentArray.get(i).toString());
				// A map is built for every element, but only matching ones are added below.
				HashMap<String,Object> documentData = new HashMap<String,Object>();
				// Only documents whose appliesTo is "02" are kept; a document without appliesTo
				// is left out.
				if("02".equals(documentObj.opt("appliesTo"))){
					// The comparison is with the string "02", so a numeric appliesTo of 2 does not
					// match. Keys are renamed for the list, e.g. documentCategory becomes
					// category, and opt stores null for a missing field.
					documentData.put("category", documentObj.opt("documentCategory"));
					documentData.put("documentType", documentObj.opt("documentType"));
					documentData.put("documentStatus", documentObj.opt("documentStatus"));
					documentData.put("documentId", documentObj.opt("documentId"));
					documentData.put("lastChangeUserId", documentObj.opt("lastChangeUserId"));
					documentData.put("lineOfBusiness", documentObj.opt("lineOfBusiness"));
					documentData.put("isSystemGenerated", documentObj.opt("isSystemGenerated"));
					// arrangementId comes from the accountNumber process variable and is the same
					// for every document; a non-string value throws ClassCastException and leaves
					// documentsList unset.
					documentData.put("arrangementId", (String)kcontext.getVariable("accountNumber"));
					
				documentList.add(documentData);
				}
				
			}
			// Writes the same documentsList variable as setDocumentListForReference, so whichever
			// runs later decides its content; no match gives an empty list.
			kcontext.setVariable("documentsList", documentList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
    }
    
    /**
	 * This method used to set customerstatus
	 * @param kcontext
	 * @param resultForFetchConfigurations
	 */
	public static void setCustomerStatus(ProcessContext kcontext , String resultForFetchConfigurations){
		try {
			// The argument is the configuration response as JSON text; without a Configuration key
			// nothing is written.
			JSONObject configurationResponse = new JSONObject(resultForFetchConfigurations);
			if (configurationResponse.has("Configuration")) {
				JSONArray configurationArray = configurationResponse.getJSONArray("Configuration");
				// Only the first configuration entry is consulted; an empty array throws and is
				// printed, leaving customerStatus and isProspect unchanged.
				JSONObject configurationObj = configurationArray.getJSONObject(0);
				// Without a value field neither variable is written. The match with PROSPECT
				// ignores case, e.g. "Prospect" sets isProspect true and "ACTIVE" sets it false;
				// customerStatus keeps the original text.
				if (configurationObj.has("value")) {
					kcontext.setVariable("customerStatus", configurationObj.optString("value"));
					if(configurationObj.optString("value").equalsIgnoreCase("PROSPECT")){
						kcontext.setVariable("isProspect", true);
					}
					else{
						kcontext.setVariable("isProspect", false);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}
	
	
	/**
	 * This method used to get all partyIds of the parties
	 * associated with request
	 * @param kcontext
	 * @param relatedPartiesResponse
	 */
	public static void setAllPartyIds(ProcessContext kcontext, String relatedPartiesResponse){
		try {
			// A HashSet drops duplicate ids and keeps no particular order.
			Set<String> relatedPartyIdList = new HashSet<String>();
			JSONObject partyResponseJSON = new JSONObject(relatedPartiesResponse);
			// relatedParties must be an array; a missing key throws, and partyList is not written.
			JSONArray relatedParties = partyResponseJSON.getJSONArray("relatedParties");
			for(int i=0; i<relatedParties.length(); i++){
				JSONObject currentObj = relatedParties.getJSONObject(i);
				// get throws when relatedPartyId is missing, so one bad entry leaves partyList
				// unset; numeric ids become text, e.g. 1001 gives "1001".
				String partyID = currentObj.get("relatedPartyId").toString();
				relatedPartyIdList.add(partyID);
			}
			kcontext.setVariable("partyList", relatedPartyIdList);
		} catch (Exception e) {
			System.out.println("Exception: " +e.toString());
		}
	}
	
	 /**
	 * This method used to prepare request parameters for
	 * update pricings from the existing pricing json.
	 * @param kcontext
	 * @param previousGetPricingResponse
	 */
	public static void updatePricings(ProcessContext kcontext, String previousGetPricingResponse)  {
		try {
			// Jackson serialises the assembled list, while org.json parses the input; one flat map
			// is built per existing pricing.
			ObjectMapper objectMapper = new ObjectMapper();
			Map<String ,String> finalRequestParams = new HashMap<>();
			List<HashMap<String, Object>> pricingList = new ArrayList<HashMap<String, Object>>();
			JSONObject getPricingResponseJSON = new JSONObject(previousGetPricingResponse);
			if(getPricingResponseJSON.has("pricing")){
				JSONArray pricingArray = getPricingResponseJSON.getJSONArray("pricing");
				// Reassigned on each pass with a fresh map, so entries do not share state even
				// though the variables are declared outside the loop.
				HashMap<String, Object> requestParamsMap = null;
				JSONObject pricingObj = null;
				if (pricingArray.length() != 0) {
					for (int i = 0; i < pricingArray.length(); i++) {
			              requestParamsMap = new HashMap<String, Object>();
			              pricingObj = pricingArray.getJSONObject(i);
			              requestParamsMap.put("pricingId", pricingObj.optString("pricingId"));
			              requestParamsMap.put("requestId", pricingObj.optString("requestId"));
			              requestParamsMap.put("facilityId", pricingObj.optString("facilityId"));
			              requestParamsMap.put("pricingType", pricingObj.optString("pricingType"));
			              requestParamsMap.put("product", pricingObj.optString("product"));
			              requestParamsMap.put("lineOfBusiness", pricingObj.optString("lineOfBusiness"));
			              requestParamsMap.put("years", pricingObj.optString("years"));
			              requestParamsMap.put("months", pricingObj.optString("months"));
			              requestParamsMap.put("days", pricingObj.optString("days"));
			              requestParamsMap.put("indexType", pricingObj.optString("indexType"));
			              requestParamsMap.put("rateBasisId", pricingObj.optString("rateBasisId"));
			              requestParamsMap.put("paymentFrequency", pricingObj.optString("paymentFrequency"));
			              requestParamsMap.put("rateChangeMethod", pricingObj.optString("rateChangeMethod"));
			              requestParamsMap.put("repricingFrequency", pricingObj.optString("repricingFrequency"));
			              requestParamsMap.put("baseRate", pricingObj.optString("baseRate"));
			              requestParamsMap.put("indicativeBaseRate", pricingObj.optString("indicativeBaseRate"));
			              requestParamsMap.put("freezePeriod", pricingObj.optString("freezePeriod"));
			              requestParamsMap.put("rateLockDate", pricingObj.optString("rateLockDate"));
			              requestParamsMap.put("interestSpread", pricingObj.optString("interestSpread"));
			              requestParamsMap.put("interestSpreadType", pricingObj.optString("interestSpreadType"));
			              requestParamsMap.put("rateLockExpiryDate", pricingObj.optString("rateLockExpiryDate"));
			              requestParamsMap.put("borrowerRate", pricingObj.optString("borrowerRate"));
			              requestParamsMap.put("indicativeBorrowerRate", pricingObj.optString("indicativeBorrowerRate"));
			              requestParamsMap.put("aprRate", pricingObj.optString("aprRate"));
			              requestParamsMap.put("interestCapBasis", pricingObj.optString("interestCapBasis"));
			              requestParamsMap.put("interestCap", pricingObj.optString("interestCap"));
			              requestParamsMap.put("interestFloorBasis", pricingObj.optString("interestFloorBasis"));
			              requestParamsMap.put("interestFloor", pricingObj.optString("interestFloor"));
			              requestParamsMap.put("installmentType", pricingObj.optString("installmentType"));
			              requestParamsMap.put("repaymentType", pricingObj.optString("repaymentType"));
			              requestParamsMap.put("repaymentScheduleType", pricingObj.optString("repaymentScheduleType"));
			              requestParamsMap.put("firstInstallmentDate", pricingObj.optString("firstInstallmentDate"));
			              requestParamsMap.put("reoccurringInstallmentDate", pricingObj.optString("reoccurringInstallmentDate"));
			              requestParamsMap.put("rounding", pricingObj.optString("rounding"));
			              requestParamsMap.put("roundingRule", pricingObj.optString("roundingRule"));
			              requestParamsMap.put("installmentCurrency", pricingObj.optString("installmentCurrency"));
			              requestParamsMap.put("installmentAmount", pricingObj.optString("installmentAmount"));
			              requestParamsMap.put("repaymentScheduleDocumentId", pricingObj.optString("repaymentScheduleDocumentId"));
			              requestParamsMap.put("repaymentScheduleDocumentName", pricingObj.optString("repaymentScheduleDocumentName"));
			              requestParamsMap.put("balloonCurrency", pricingObj.optString("balloonCurrency"));
			              requestParamsMap.put("balloonAmount", pricingObj.optString("balloonAmount"));
			              requestParamsMap.put("minimumPaymentCurrency", pricingObj.optString("minimumPaymentCurrency"));
			              requestParamsMap.put("minimumPaymentAmount", pricingObj.optString("minimumPaymentAmount"));
			              requestParamsMap.put("minimumPaymentPercentage", pricingObj.optString("minimumPaymentPercentage"));
			              // status is always "01" in the request, whatever the existing pricing
			              // holds.
			              requestParamsMap.put("status", "01");
			              requestParamsMap.put("lastChangeUserId", pricingObj.optString("lastChangeUserId"));
			              requestParamsMap.put("lastChangeDateTime", pricingObj.optString("lastChangeDateTime"));
			              // pricingComments must be an array, or getJSONArray throws and nothing
			              // is written; it is stored as JSON text, which the step below turns back
			              // into a nested array.
			              requestParamsMap.put("comments", pricingObj.getJSONArray("pricingComments").toString());
			              requestParamsMap.put("drawingId", pricingObj.optString("drawingId"));
			              pricingList.add(requestParamsMap);
					}
					// Jackson writes comments as a quoted string with escaped quotes, e.g.
					// "comments":"[{\"c\":\"x\"}]". Removing every backslash, then the quote
					// before [ and after ], yields "comments":[{"c":"x"}]. The replacements apply
					// to the whole text, not only to comments.
					finalRequestParams.put("pricing", objectMapper.writeValueAsString(pricingList).replaceAll("\\\\","").replace("\"[", "[").replace("]\"", "]"));
				}
				// Outside the length check, so an empty pricing array still stores an empty map; a
				// missing pricing key stores nothing.
				kcontext.setVariable("updatePricingRequestParams", finalRequestParams);
			}
		} catch (Exception e) {
			 System.out.println("Exception: " +e.toString());
		}
	}
	
	 /**
	 * This method checks whether the indicativeBorrowerRate of any pricing
	 * differs between the previous and the updated pricing json.
	 * @param kcontext
	 * @param previousGetPricingResponse
	 * @param updatedGetPricingResponse
	 */
	public static void differenceInIndicativeBorrowerRate(ProcessContext kcontext, String previousGetPricingResponse, String updatedGetPricingResponse){
		try {
			 // Only the updated response decides whether a comparison happens: flag becomes true
			 // when it has a non-empty pricing array.
			 JSONObject updatedGetPricingResponseJSON = new JSONObject(updatedGetPricingResponse);
			 boolean flag = false;
		     boolean differenceInIndicativeBorrowerRate = false;
		     JSONArray updatedPricingArray = null;
		     if (updatedGetPricingResponseJSON.has("pricing")) {
		    	updatedPricingArray = updatedGetPricingResponseJSON.getJSONArray("pricing");
		    	if (updatedPricingArray.length() != 0) {
		    		flag = true;
		    	}
		     }
		     JSONObject previousGetPricingResponseJSON = new JSONObject(previousGetPricingResponse);
		     // When the updated pricing is missing or empty, or the previous response has no
		     // pricing key, the result variable is not written at all, so an earlier value
		     // remains.
		     if (previousGetPricingResponseJSON.has("pricing") && flag) {
			     JSONArray previousPricingArray = previousGetPricingResponseJSON.getJSONArray("pricing");
			     if (previousPricingArray.length() != 0) {
			              // Each previous pricing is checked against every updated pricing with
			              // the same pricingId, ignoring case; pricings present on only one side
			              // are skipped. Rates are compared as text, so "4.5" against "4.50"
			              // counts as a difference. Example: P1 at "4.5" before and "4.75" after
			              // sets true.
			              for (int i = 0; i < previousPricingArray.length(); i++) {
			                    JSONObject previousPricingObj = previousPricingArray.getJSONObject(i);
			                    for (int j = 0; j < updatedPricingArray.length(); j++) {
			                          JSONObject updatedPricingObj = updatedPricingArray.getJSONObject(j);
			                          if (previousPricingObj.optString("pricingId").equalsIgnoreCase(updatedPricingObj.optString("pricingId")) && !previousPricingObj.optString("indicativeBorrowerRate").equalsIgnoreCase(updatedPricingObj.optString("indicativeBorrowerRate"))) {
			                        	differenceInIndicativeBorrowerRate = true;
			                        	break;
			                          }
			                    }
			                    // Ends the outer loop once a difference is found; the inner break
			                    // alone would only end the scan of updated pricings.
			                    if(differenceInIndicativeBorrowerRate )
			                    	break;
			              }
			     }
			     // An empty previous pricing array leaves the result false.
			     kcontext.setVariable("differenceInIndicativeBorrowerRate", differenceInIndicativeBorrowerRate);
		      }
		} catch (Exception e) {
			System.out.println("Exception: " +e.toString());
		} 
	}

}

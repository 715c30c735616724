/*
 * Static helpers for process script tasks: each reads a JSON service response, either passed as a
 * string or taken from a process variable such as response, accountResponse, receiptResponse or
 * applicationData, and stores derived values as process variables through the ProcessContext.
 * Every method except getTaskDueDate catches any exception and prints it, so a failure skips the
 * remaining writes but keeps any variable already set. Some methods write the same variables: both
 * facility filters write facilitiesList and both core reference builders write coreReference and
 * startDate, so the last call wins. org.json does most of the parsing; setFundingData also uses
 * Gson.
 */
package com.fendenor.infinityassist.retail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kie.api.runtime.process.ProcessContext;

/**
 * Has no instance state; every method is static and passes results only through process variables.
 */
public class RetailDepositsScripts implements Serializable {

	static final long serialVersionUID = 1L;

	/**
	 * To set requestId variable from response
	 */

	public static void setRequestId(ProcessContext kcontext) {
		// Any failure (missing variable, non-string value, bad JSON, absent key) is printed,
		// leaving requestId unchanged.
		try {
			String response = (String) kcontext.getVariable("response");
			JSONObject responseJSON = new JSONObject(response);
			kcontext.setVariable("requestId", responseJSON.getString("requestId"));
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * Sorts related party ids by prefix into two sets; ids with any other prefix are dropped and
	 * repeated ids collapse in the HashSet.
	 */
	public static void setParties(ProcessContext kcontext, String relatedPartiesResponse) {
		try {
			JSONObject relatedParties = new JSONObject(relatedPartiesResponse);
			JSONArray relatedPartiesArray = relatedParties.getJSONArray("relatedParties");
			Set<String> prospectParties = new HashSet<String>();
			Set<String> existingParties = new HashSet<String>();
			for (int index = 0; index < relatedPartiesArray.length(); index++) {
				JSONObject party = relatedPartiesArray.getJSONObject(index);
				String partyId = party.getString("relatedPartyId");
				// For example "NNVF12" goes to prospectParties, "ENVF7" to existingParties and
				// "AB1" to neither.
				if (partyId.startsWith("NNVF")) {
					prospectParties.add(partyId);
				} else if (partyId.startsWith("ENVF")) {
					existingParties.add(partyId);
				}
			}
			// Both sets are written only after the whole array parsed, so a party without a string
			// relatedPartyId leaves both variables unset.
			kcontext.setVariable("prospectParties", prospectParties);
			kcontext.setVariable("existingParties", existingParties);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	public static void setUnderReviewFacilities(ProcessContext kcontext, String facilitiesResponse) {

		try {
			JSONObject responseJSON = new JSONObject(facilitiesResponse);
			// The array is rebuilt from its string form, so a missing facilities key throws and
			// facilitiesList is not written.
			JSONArray facilitiesArray = new JSONArray(responseJSON.get("facilities").toString());
			List<String> facilityList = new ArrayList<>();
			for (int i = 0; i < facilitiesArray.length(); i++) {
				JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());
				// Values are compared by their string form, so only an approvalStatusId whose text
				// is exactly "03" is kept; a numeric 3 would print as "3" and not match.
				if (facilityObj.get("approvalStatusId").toString().equals("03")) {
					facilityList.add(facilityObj.get("facilityId").toString());
				}
			}
			kcontext.setVariable("facilitiesList", facilityList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Same filter as setUnderReviewFacilities but keeps status "01" and writes the same
	 * facilitiesList variable.
	 */
	public static void setApprovedFacilities(ProcessContext kcontext, String facilitiesResponse) {

		try {
			JSONObject responseJSON = new JSONObject(facilitiesResponse);
			JSONArray facilitiesArray = new JSONArray(responseJSON.get("facilities").toString());
			List<String> facilityList = new ArrayList<>();
			for (int i = 0; i < facilitiesArray.length(); i++) {
				JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());
				if (facilityObj.get("approvalStatusId").toString().equals("01")) {
					facilityList.add(facilityObj.get("facilityId").toString());
				}
			}
			kcontext.setVariable("facilitiesList", facilityList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * Scans the decisions for the first final decision on the current facilityId with decisionId
	 * "02" or "03", maps it to approvalStatusId "01" or "02" and stops there. For example,
	 * decisions [{facilityId F1, finalDecision true, decisionId "03"}] with facilityId F1 give
	 * hasDecision true and approvalStatusId "02".
	 */
	public static void checkDepositsDecision(ProcessContext kcontext, String decisionResponse) {

		try {
			JSONObject depositsDecisions = new JSONObject(decisionResponse);
			if (depositsDecisions.has("decisions")) {
				JSONArray decisionsArray = depositsDecisions.getJSONArray("decisions");
				// A missing facilityId variable throws here, before hasDecision is written.
				String facilityId = kcontext.getVariable("facilityId").toString();

				for (int index = 0; index < decisionsArray.length(); index++) {
					JSONObject decision = decisionsArray.getJSONObject(index);
					if (decision.get("facilityId").toString().equals(facilityId)
							&& decision.get("finalDecision").toString().equals("true")
							&& (decision.get("decisionId").equals("02") || decision.get("decisionId").equals("03"))) {
						kcontext.setVariable("hasDecision", true);
						if (decision.get("decisionId").equals("02")) {
							kcontext.setVariable("approvalStatusId", "01");
							break;
						} else if (decision.get("decisionId").equals("03")) {
							kcontext.setVariable("approvalStatusId", "02");
							break;
						}
					} else {
						// Each non-matching entry resets the flag and the loop stops at a match,
						// so after the loop hasDecision is true only if some entry matched; an
						// empty decisions array writes nothing.
						kcontext.setVariable("hasDecision", false);
					}
				}

			} else {
				kcontext.setVariable("hasDecision", false);
			}
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * To set productLineId variable from response
	 */

	public static void setProductLineId(ProcessContext kcontext, String facilityResponse) {
		try {
			JSONObject responseJSON = new JSONObject(facilityResponse);
			kcontext.setVariable("productLineId", responseJSON.getString("productLineId"));
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * To set coreReference map as a variable from the response
	 */
	public static void setCoreReferenceMap(ProcessContext kcontext) {
		try {
			// accountID is required and its absence aborts before coreReference is written;
			// effectiveDate is optional.
			JSONObject accountResponse = new JSONObject(kcontext.getVariable("accountResponse").toString());
			String accountId = accountResponse.getString("accountID");
			String effectiveDate = accountResponse.optString("effectiveDate");
			Map<String, String> coreReference = new HashMap<>();
			coreReference.put("id", accountId);
			coreReference.put("type", "ACCOUNT");
			kcontext.setVariable("coreReference", coreReference);
			// optString returns an empty string for a missing key, so startDate keeps its earlier
			// value unless the response carries a non-empty effectiveDate.
			if (effectiveDate != null && effectiveDate.length() != 0)
				kcontext.setVariable("startDate", effectiveDate);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	public static void setCoreReferenceMapForCard(ProcessContext kcontext) {
		try {
			JSONObject accountResponse = new JSONObject(kcontext.getVariable("accountResponse").toString());
			String cardNumber = accountResponse.getString("cardNumber");
			String effectiveDate = accountResponse.optString("effectiveDate");
			Map<String, String> coreReference = new HashMap<>();
			coreReference.put("id", cardNumber);
			// The type text differs in case from the "ACCOUNT" used by setCoreReferenceMap, so
			// consumers must match each exactly.
			coreReference.put("type", "Card");
			kcontext.setVariable("coreReference", coreReference);
			if (effectiveDate != null && effectiveDate.length() != 0)
				kcontext.setVariable("startDate", effectiveDate);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * To set parties as a variables from the response
	 */
	public static void setPartiesByApplicantType(ProcessContext kcontext, String relatedPartiesResponse) {
		try {
			JSONObject relatedParties = new JSONObject(relatedPartiesResponse);
			JSONArray relatedPartiesArray = relatedParties.getJSONArray("relatedParties");
			String applicantPartyId = "";
			Set<String> coApplicantPartyIds = new HashSet<String>();
			for (int index = 0; index < relatedPartiesArray.length(); index++) {
				JSONObject party = relatedPartiesArray.getJSONObject(index);
				String partyId = party.getString("relatedPartyId");
				String partyRole = party.getString("relatedPartyRole");
				// Role "01" marks the applicant; if several parties have it, the last one wins and
				// the earlier ones are not added anywhere.
				if (partyRole.equals("01")) {
					applicantPartyId = partyId;
				} else {
					coApplicantPartyIds.add(partyId);
				}
			}
			kcontext.setVariable("applicantPartyId", applicantPartyId);
			kcontext.setVariable("coApplicantPartyIds", coApplicantPartyIds);
			Set<String> allPartyIds = new HashSet<>();
			// When no party has role "01" the applicant id is still the initial empty string, and
			// it is added to partyIds as well.
			allPartyIds.add(applicantPartyId);
			allPartyIds.addAll(coApplicantPartyIds);
			kcontext.setVariable("partyIds", allPartyIds);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * To set transactionId variable from response
	 */

	public static void setTransactionId(ProcessContext kcontext) {
		try {
			// The cast requires receiptResponse to hold a String; any other type fails and
			// transactionId is not written.
			String response = (String) kcontext.getVariable("receiptResponse");
			JSONObject responseJSON = new JSONObject(response);
			kcontext.setVariable("transactionId", responseJSON.getString("transactionId"));

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * To set task due date based on SLA days
	 */

	public static void getTaskDueDate(int slaDays, ProcessContext kcontext) {
		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// Adds calendar days in the default time zone, keeping the time of day; slaDays 3 gives
		// the same clock time three days ahead, rolling over month and year, and a negative value
		// moves back.
		calendar.add(Calendar.DAY_OF_MONTH, slaDays);
		Date dueDate = calendar.getTime();
		// XXX prints the zone offset such as +05:30, or Z for UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		String dueDateStr = sdf.format(dueDate);
		kcontext.setVariable("dueDate", dueDateStr);
	}

	/**
	 * To set the list of related party ids from the response
	 */
	public static void setPartyIdList(ProcessContext kcontext, String getRelatedPartyResult) {

		try {
			Set<String> relatedPartyIdList = new HashSet<String>();
			JSONObject partyResponseJSON = new JSONObject(getRelatedPartyResult);
			JSONArray relatedParties = partyResponseJSON.getJSONArray("relatedParties");
			for (int i = 0; i < relatedParties.length(); i++) {
				JSONObject currentObj = relatedParties.getJSONObject(i);
				// Ids are taken by their string form, so numeric relatedPartyId values are
				// accepted too.
				String partyID = currentObj.get("relatedPartyId").toString();
				relatedPartyIdList.add(partyID);

			}
			kcontext.setVariable("partyList", relatedPartyIdList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * To set value of the configuration from the response
	 */

	public static void setConfigParameterValue(ProcessContext kcontext, String configurationResponse) {
		try {
			JSONObject responseJSON = new JSONObject(configurationResponse);
			// Only the first Configuration entry is read; an empty array throws and
			// configurationValue is left unchanged.
			String configValue = responseJSON.getJSONArray("Configuration").getJSONObject(0).getString("value");
			kcontext.setVariable("configurationValue", configValue);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * To verify active funding accounts are available return true else false
	 */
	public static void checkFundingStatus(ProcessContext kcontext) {
		try {

			JSONObject responseJSON = new JSONObject(kcontext.getVariable("response").toString());
			if (responseJSON.has("funding")) {
				JSONArray fundingArray = responseJSON.getJSONArray("funding");
				if (fundingArray.length() > 0) {
					for (int i = 0; i < fundingArray.length(); i++) {
						JSONObject indEle = new JSONObject(fundingArray.get(i).toString());
						// Only the string "01" matches, since equals is applied to the raw value.
						if (indEle.get("fundingAcctStatus").equals("01")) {
							kcontext.setVariable("result", "true");
							break;
						}
						// Set after each non-matching entry and overwritten only by a later match
						// before the break, so result ends "true" exactly when some account has
						// status "01"; results are strings, not booleans.
						kcontext.setVariable("result", "false");
					}
				} else {
					kcontext.setVariable("result", "false");
				}
			} else {
				kcontext.setVariable("result", "false");
			}
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * To set the funding products list from the application data
	 */
	public static void setFundingData(ProcessContext kcontext) {
		try {

			JSONObject responseJSON = new JSONObject(kcontext.getVariable("applicationData").toString());
			// fails early when the application data has no funding products array
			responseJSON.getJSONArray("fundingProducts");
			String applicationData = (String) kcontext.getVariable("applicationData");
			JsonObject appJson = new JsonParser().parse(applicationData).getAsJsonObject();

			List<Map<String, String>> fundingProductsMap = new ArrayList<>();
			JsonArray fundingProductsArray = appJson.get("fundingProducts") != null ? appJson.get("fundingProducts").getAsJsonArray() : null;
			fundingProductsArray.forEach(item -> {
				Map<String, String> fundingMap = new HashMap<>();
				// Each entry must be a JSON object, or the cast throws and fundingProducts is not
				// written.
				JsonObject fundingEle = (JsonObject) item;
				// Missing keys become empty strings, so every map always has both keys.
				fundingMap.put("FundingProductId", fundingEle.get("FundingProductId") != null ? fundingEle.get("FundingProductId").getAsString() : "");
				fundingMap.put("FundingCDPlanId", fundingEle.get("FundingCDPlanId") != null ? fundingEle.get("FundingCDPlanId").getAsString() : "");				
				fundingProductsMap.add(fundingMap);
				
			});
			kcontext.setVariable("fundingProducts", fundingProductsMap);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}
	
	/**
	 * To set application status as a variable from the response
	 */
	public static void setApplicationStatus(ProcessContext kcontext, String getApplicationData) {

		try {
			JSONObject responseJSON = new JSONObject(getApplicationData);
			// status must be present and a string, otherwise the exception is printed and status
			// keeps its previous value.
			String status = responseJSON.getString("status");
			kcontext.setVariable("status", status);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * To check application Status
	 */
	public static void checkApplicationStatus(ProcessContext kcontext, String status) {

		try {
			// Only these two statuses clear hasSignal; any other status sets it, and a null status
			// throws and leaves it unchanged.
			if (status.equals("AutoApproved") || status.equals("AutoDenied")) {
				kcontext.setVariable("hasSignal", false);
			} else {
				kcontext.setVariable("hasSignal", true);
			}
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}
}

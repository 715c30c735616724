/*
 * Static helpers for process script tasks. Each one reads JSON text from an argument or from a
 * process variable on the ProcessContext, picks out or classifies fields, and writes the results
 * back as process variables for later steps. The class keeps no state of its own, so the helpers
 * talk to each other only through variable names: requestId, facilityId, productLineMap and
 * rejectedReasonArray are written by one helper and read by another, which must therefore run
 * later. Most helpers catch every Exception and print it, so a failure keeps the variables already
 * written and skips the rest instead of stopping the process. getTaskDueDate,
 * fecthRequiredCustomerActions and assignProductLine have no try block and let exceptions reach
 * the caller.
 */
package com.fendenor.infinityassist.retail;

import com.google.gson.Gson;
import com.fendenor.infinityassist.retail.submitted.ProductQueueInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kie.api.runtime.process.ProcessContext;

/**
 * Has no instance fields. Every helper is static and uses the passed ProcessContext as its only
 * channel for input and output.
 */
public class RetailScripts implements Serializable {

	static final long serialVersionUID = 1L;

	/**
	 * Reads the JSON in the "response" variable and sets requestId, facilityId and documentList.
	 * documentList is stored as JSON text, not as an array object.
	 */
	public static void setRequestIdAndDocumentList(ProcessContext kcontext) {
		try {
			// toString accepts any variable type whose text is JSON. A missing "response" variable
			// throws a NullPointerException here, so none of the three variables is set.
			String response = kcontext.getVariable("response").toString();
			JSONObject responseJSON = new JSONObject(response);

			// getString throws when requestId is absent, and the later variables are then skipped.
			kcontext.setVariable("requestId", responseJSON.getString("requestId"));
			kcontext.setVariable("facilityId", responseJSON.getString("facilityId"));
			// optJSONArray gives null when "documentsList" is missing; toString then throws, which
			// is printed after requestId and facilityId are already set.
			kcontext.setVariable("documentList", responseJSON.optJSONArray("documentsList").toString());
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Unlike setRequestIdAndDocumentList, the variable is cast to String, so a non-String
	 * "response" fails with a ClassCastException and requestId is left unset.
	 */
	public static void setRequestId(ProcessContext kcontext) {
		try {
			String response = (String) kcontext.getVariable("response");
			JSONObject responseJSON = new JSONObject(response);
			kcontext.setVariable("requestId", responseJSON.getString("requestId"));
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Splits relatedPartyId values by prefix into two sets. Any ID with neither prefix is dropped,
	 * and repeated IDs collapse. For example, NNVF1, ENVF2, X3, NNVF1 gives prospectParties
	 * {NNVF1} and existingParties {ENVF2}.
	 */
	public static void setParties(ProcessContext kcontext, String relatedPartiesResponse) {
		try {
			JSONObject relatedParties = new JSONObject(relatedPartiesResponse);
			JSONArray relatedPartiesArray = relatedParties.getJSONArray("relatedParties");
			Set<String> prospectParties = new HashSet<String>();
			Set<String> existingParties = new HashSet<String>();
			// An entry without relatedPartyId throws inside the loop, so neither set is written.
			for (int index = 0; index < relatedPartiesArray.length(); index++) {
				JSONObject party = relatedPartiesArray.getJSONObject(index);
				String partyId = party.getString("relatedPartyId");
				if (partyId.startsWith("NNVF")) {
					prospectParties.add(partyId);
				} else if (partyId.startsWith("ENVF")) {
					existingParties.add(partyId);
				}
			}
			kcontext.setVariable("prospectParties", prospectParties);
			kcontext.setVariable("existingParties", existingParties);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Collects, in array order, the facilityId of each facility whose approvalStatusId reads "03"
	 * and stores them in facilitiesList. Repeated facility IDs are kept.
	 */
	public static void setUnderReviewFacilities(ProcessContext kcontext, String facilitiesResponse) {
		try {
			JSONObject responseJSON = new JSONObject(facilitiesResponse);
			// The facilities value is printed to text and parsed again, so it must be a JSON
			// array. A missing key throws before facilitiesList is set.
			JSONArray facilitiesArray = new JSONArray(responseJSON.get("facilities").toString());
			List<String> facilityList = new ArrayList<String>();
			for (int i = 0; i < facilitiesArray.length(); i++) {
				JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());
				// The status is compared as text, so a numeric 3 becomes "3" and does not match
				// "03".
				if (facilityObj.get("approvalStatusId").toString().equals("03"))
					facilityList.add(facilityObj.get("facilityId").toString());
			}
			kcontext.setVariable("facilitiesList", facilityList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Same filter as setUnderReviewFacilities but on "01". It writes the same facilitiesList
	 * variable, so whichever of the two helpers runs last decides its content.
	 */
	public static void setApprovedFacilities(ProcessContext kcontext, String facilitiesResponse) {
		try {
			JSONObject responseJSON = new JSONObject(facilitiesResponse);
			JSONArray facilitiesArray = new JSONArray(responseJSON.get("facilities").toString());
			List<String> facilityList = new ArrayList<String>();
			for (int i = 0; i < facilitiesArray.length(); i++) {
				JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());
				if (facilityObj.get("approvalStatusId").toString().equals("01"))
					facilityList.add(facilityObj.get("facilityId").toString());
			}
			kcontext.setVariable("facilitiesList", facilityList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Finds the first decision for the current facilityId whose finalDecision reads "true" and
	 * maps its decisionId. "02" or "07" gives approvalStatusId "01" plus approvedAmount, "03" or
	 * "08" gives "02", and any other ID gives hasDecision false. An empty decisions array runs no
	 * iteration and leaves hasDecision as it was.
	 */
	public static void checkCreditDecision(ProcessContext kcontext, String decisionResponse) {
		try {
			JSONObject creditDecisions = new JSONObject(decisionResponse);
			if (creditDecisions.has("decisions")) {
				JSONArray decisionsArray = creditDecisions.getJSONArray("decisions");
				// facilityId must already be a process variable, as set by
				// setRequestIdAndDocumentList. If it is null, toString throws and nothing is set.
				String facilityId = kcontext.getVariable("facilityId").toString();

				for (int index = 0; index < decisionsArray.length(); index++) {
					JSONObject decision = decisionsArray.getJSONObject(index);

					// Both sides go through toString, so a boolean true and the string "true" both
					// pass the finalDecision test.
					if (decision.get("facilityId").toString().equals(facilityId)
							&& decision.get("finalDecision").toString().equals("true")) {
						// The raw JSON value is compared with a String, so only a string "02" or
						// "07" matches, not a number.
						if (decision.get("decisionId").equals("02") || decision.get("decisionId").equals("07")) {
							// approvedAmount is read first, so an approval without it throws before
							// hasDecision and approvalStatusId are set.
							kcontext.setVariable("approvedAmount", decision.get("approvedAmount").toString());
							kcontext.setVariable("hasDecision", true);
							kcontext.setVariable("approvalStatusId", "01");
							return;
						}

						else if (decision.get("decisionId").equals("03") || decision.get("decisionId").equals("08")) {

							// approvalStatusId is not set on this path, so it keeps any earlier
							// value.
							kcontext.setVariable("hasDecision", true);
							kcontext.setVariable("approvalStatusId", "02");
							return;
						}

						else {
							kcontext.setVariable("hasDecision", false);
							return;
						}
					}
					// Each non-matching entry resets hasDecision to false before the loop
					// continues. For example, entries for facilities A, B and C checked while
					// facilityId is C end with C's outcome, and a list with no match ends with
					// false.
					kcontext.setVariable("hasDecision", false);
				}
			} else {
				kcontext.setVariable("hasDecision", false);
			}
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * getString throws when productLineId is missing, and productLineId is then left unset.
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
	 * Reads "accountResponse" and records the account as coreReference, a map with id set to
	 * accountID and type "ACCOUNT", together with accountNumber. The key read is accountID with
	 * capital letters.
	 */
	public static void setCoreReferenceMap(ProcessContext kcontext) {
		try {
			JSONObject accountResponse = new JSONObject(kcontext.getVariable("accountResponse").toString());

			String accountId = accountResponse.getString("accountID");
			// optString yields an empty string for an absent key, so both dates come back as text
			// and never throw.
			String effectiveDate = accountResponse.optString("effectiveDate");
			String maturityDate = accountResponse.optString("maturityDate");

			Map<String, String> coreReference = new HashMap<String, String>();
			coreReference.put("id", accountId);
			coreReference.put("type", "ACCOUNT");
			kcontext.setVariable("accountNumber", accountId);
			kcontext.setVariable("coreReference", coreReference);
			// startDate and maturityDate are written only when effectiveDate is non-empty.
			// maturityDate can then still be an empty string.
			if (effectiveDate != null && effectiveDate.length() != 0) {
				kcontext.setVariable("startDate", effectiveDate);
				kcontext.setVariable("maturityDate", maturityDate);
			}
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Card variant of setCoreReferenceMap. It uses cardNumber as the id, sets type to "Card" in
	 * that casing, and writes startDate without a maturityDate.
	 */
	public static void setCoreReferenceMapForCard(ProcessContext kcontext) {
		try {
			JSONObject accountResponse = new JSONObject(kcontext.getVariable("accountResponse").toString());

			String cardNumber = accountResponse.getString("cardNumber");
			String effectiveDate = accountResponse.optString("effectiveDate");

			Map<String, String> coreReference = new HashMap<String, String>();
			coreReference.put("id", cardNumber);
			coreReference.put("type", "Card");
			kcontext.setVariable("coreReference", coreReference);
			kcontext.setVariable("accountNumber", cardNumber);
			if (effectiveDate != null && effectiveDate.length() != 0) {
				kcontext.setVariable("startDate", effectiveDate);
			}
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Splits related parties by relatedPartyRole. Role "01" becomes applicantPartyId, and if
	 * several entries have that role the last one in array order wins. Every other role goes into
	 * coApplicantPartyIds.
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
				// With no role "01" entry, applicantPartyId stays "" and that empty string also
				// lands in partyIds.
				if (partyRole.equals("01")) {
					applicantPartyId = partyId;
				} else {
					coApplicantPartyIds.add(partyId);
				}
			}
			kcontext.setVariable("applicantPartyId", applicantPartyId);
			kcontext.setVariable("coApplicantPartyIds", coApplicantPartyIds);
			// partyIds is the union of the applicant and the co-applicants. A party listed under
			// both roles appears once.
			Set<String> allPartyIds = new HashSet<String>();
			allPartyIds.add(applicantPartyId);
			allPartyIds.addAll(coApplicantPartyIds);
			kcontext.setVariable("partyIds", allPartyIds);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Reads "receiptResponse", which must be a String because of the cast. transactionId must be
	 * present or nothing is set.
	 */
	public static void setTransactionId(ProcessContext kcontext) {
		try {
			String response = (String) kcontext.getVariable("receiptResponse");
			JSONObject responseJSON = new JSONObject(response);
			kcontext.setVariable("transactionId", responseJSON.getString("transactionId"));
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Sets dueDate and isoDueDate to now plus slaDays calendar days, in the JVM's default time
	 * zone. A negative slaDays gives an earlier date.
	 */
	public static void getTaskDueDate(int slaDays, ProcessContext kcontext) {
		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// Calendar.DATE carries over month and year, so three days added on the 30th of January
		// land on the 2nd of February in a non-leap year.
		calendar.add(Calendar.DATE, slaDays);
		Date dueDate = calendar.getTime();
		// XXX prints the zone offset as +02:00, or Z in UTC. isoDueDate keeps only the date part.
		String dueDateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(dueDate);
		String isoDueDateStr = new SimpleDateFormat("yyyy-MM-dd").format(dueDate);
		kcontext.setVariable("dueDate", dueDateStr);
		kcontext.setVariable("isoDueDate", isoDueDateStr);
	}

	/**
	 * Puts every relatedPartyId into partyList regardless of role or prefix. The set drops
	 * duplicates.
	 */
	public static void setPartyIdList(ProcessContext kcontext, String getRelatedPartyResult) {
		try {
			Set<String> relatedPartyIdList = new HashSet<String>();
			JSONObject partyResponseJSON = new JSONObject(getRelatedPartyResult);
			JSONArray relatedParties = partyResponseJSON.getJSONArray("relatedParties");

			for (int i = 0; i < relatedParties.length(); i++) {
				JSONObject currentObj = relatedParties.getJSONObject(i);
				// get plus toString accepts a numeric ID as well as a string.
				String partyID = currentObj.get("relatedPartyId").toString();
				relatedPartyIdList.add(partyID);
			}
			kcontext.setVariable("partyList", relatedPartyIdList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Takes the "value" of the first element of the "Configuration" array only. An empty array
	 * throws, and configurationValue is then not set.
	 */
	public static void setConfigParameterValue(ProcessContext kcontext, String configurationResponse) {
		try {
			JSONObject responseJSON = new JSONObject(configurationResponse);
			// Later elements are ignored even when the first one has a different value.
			String configValue = responseJSON.getJSONArray("Configuration").getJSONObject(0).getString("value");
			kcontext.setVariable("configurationValue", configValue);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Sets "result" to the string "true" when any funding entry has fundingAcctStatus "01". It
	 * sets the string "false" otherwise, unlike validateNotary, which stores a Boolean.
	 */
	public static void checkFundingStatus(ProcessContext kcontext) {
		try {
			JSONObject responseJSON = new JSONObject(kcontext.getVariable("response").toString());

			if (responseJSON.has("funding")) {
				JSONArray fundingArray = responseJSON.getJSONArray("funding");

				if (fundingArray.length() > 0) {

					for (int i = 0; i < fundingArray.length(); i++) {
						JSONObject indEle = new JSONObject(fundingArray.get(i).toString());
						// The raw value is compared, so only a string "01" matches. An entry
						// without fundingAcctStatus throws, which leaves the value from the
						// previous iteration, or no value at all.
						if (indEle.get("fundingAcctStatus").equals("01")) {
							kcontext.setVariable("result", "true");
							return;
						} else
							kcontext.setVariable("result", "false");
					}
				} else {
					kcontext.setVariable("result", "false");
					return;
				}
			} else {
				kcontext.setVariable("result", "false");
				return;
			}

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Builds a RetailCreditScoreParams from scoreCardData.ScoreCardInputs, along with a parallel
	 * text map scoreCardValues. A field is copied only when it is present and non-empty.
	 */
	public static void formatRetailCreditScoreCardInput(ProcessContext kcontext) {
		try {
			RetailCreditScoreParams retailCreditParams = new RetailCreditScoreParams();

			JSONObject data = new JSONObject(kcontext.getVariable("scoreCardData").toString());
			// The map keys do not always match the input names: mortgagePropertyType becomes
			// propertyType, netAffordabilityRatio becomes netAffordRatio and cashFlowAnalysis
			// becomes cashFlow. productIdentifier goes only into params.
			Map<String, String> scoreCardValue = new HashMap<String, String>();

			// Without ScoreCardInputs, an empty params object and an empty map are still stored.
			if (data.has("ScoreCardInputs")) {

				JSONObject input = data.getJSONObject("ScoreCardInputs");

				if (input.has("productIdentifier") && !input.get("productIdentifier").toString().isEmpty()) {
					retailCreditParams.setProductIdentifier(input.get("productIdentifier").toString());
				}

				// parseInt rejects decimal text such as "650.5". Because params and the map are
				// stored only at the end, one bad number leaves both variables unset.
				if (input.has("bureauScore") && !input.get("bureauScore").toString().isEmpty()) {
					scoreCardValue.put("bureauScore", input.get("bureauScore").toString());
					retailCreditParams.setBureauScore(Integer.parseInt(input.get("bureauScore").toString()));
				}
				if (input.has("relationshipWithBank") && !input.get("relationshipWithBank").toString().isEmpty()) {

					String relationDate = input.get("relationshipWithBank").toString();

					// The format parses leniently in the default time zone, and parse reads only
					// the leading date, so trailing time text is ignored.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

					Date givenDate = dateFormat.parse(relationDate);

					Date currentdate = new Date();

					Calendar start = Calendar.getInstance();

					Calendar now = Calendar.getInstance();

					start.setTime(givenDate);

					now.setTime(currentdate);

					// Whole years of relationship: the year difference minus one when this year's
					// anniversary (month and day) has not been reached yet, e.g. 2015-09-01 to
					// 2024-03-01 gives 9-1 = 8.
					int diff = now.get(Calendar.YEAR) - start.get(Calendar.YEAR);

					// MONTH is zero-based, and MONTH*100+DAY packs month and day into one
					// comparable number. 1 September gives 801 and 1 March gives 201, and 801 >
					// 201 triggers the decrement. A start date in the future yields a negative
					// value.
					if (start.get(Calendar.MONTH) * 100 + start.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH))

						diff--;

					retailCreditParams.setRelationshipWithBank(diff);
					scoreCardValue.put("relationshipWithBank", String.valueOf(diff));

				}

				if (input.has("yearsOfEmployment") && !input.get("yearsOfEmployment").toString().isEmpty()) {

					scoreCardValue.put("yearsOfEmployment", input.get("yearsOfEmployment").toString());

					retailCreditParams.setYearsOfEmployment(Integer.parseInt(input.get("yearsOfEmployment").toString()));
				}
				if (input.has("dTIRatio") && !input.get("dTIRatio").toString().isEmpty()) {
					scoreCardValue.put("dTIRatio", input.get("dTIRatio").toString());
					retailCreditParams.setDebtRatio(Double.valueOf(input.get("dTIRatio").toString()));
				}
				if (input.has("ltvRatio") && !input.get("ltvRatio").toString().isEmpty()) {
					scoreCardValue.put("ltvRatio", input.get("ltvRatio").toString());
					retailCreditParams.setLtvRatio(Double.valueOf(input.get("ltvRatio").toString()));
				}

				// The value is stored in both places, under the key propertyType in the map.
				if (input.has("mortgagePropertyType") && !input.get("mortgagePropertyType").toString().isEmpty()) {
					scoreCardValue.put("propertyType", input.get("mortgagePropertyType").toString());
					retailCreditParams.setPropertyType(input.get("mortgagePropertyType").toString());
				}

				if (input.has("netAffordabilityRatio") && !input.get("netAffordabilityRatio").toString().isEmpty()) {
					scoreCardValue.put("netAffordRatio", input.get("netAffordabilityRatio").toString());
					retailCreditParams.setNetAffordabilityRatio(Double.valueOf(input.get("netAffordabilityRatio").toString()));
				}

				if (input.has("cashFlowAnalysis") && !input.get("cashFlowAnalysis").toString().isEmpty()) {
					scoreCardValue.put("cashFlow", input.get("cashFlowAnalysis").toString());
					retailCreditParams.setCashFlowAnalysis(Double.valueOf(input.get("cashFlowAnalysis").toString()));
				}

			}

			// Both variables are written last and together, so a reader sees either both from this
			// run or neither.
			kcontext.setVariable("params", retailCreditParams);

			kcontext.setVariable("scoreCardValues", scoreCardValue);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Builds ScoreCardParams from a subset of the score-card fields, with no text map. It also
	 * exposes productIdentifier as its own variable and wraps totalCreditScore in a
	 * RetailCreditScoreOutput stored as totalScore.
	 */
	public static void formatRetailCreditDecisionInput(ProcessContext kcontext) {
		try {
			RetailCreditScoreParams retailCreditParams = new RetailCreditScoreParams();

			// Unlike formatRetailCreditScoreCardInput, a missing scoreCardData is tolerated here,
			// and an empty params object is stored.
			if (kcontext.getVariable("scoreCardData") != null) {
				JSONObject data = new JSONObject(kcontext.getVariable("scoreCardData").toString());

				if (data.has("ScoreCardInputs")) {
					JSONObject input = data.getJSONObject("ScoreCardInputs");

					// The relationship-year count below uses the same month*100+day rule as
					// formatRetailCreditScoreCardInput.
					if (input.has("productIdentifier") && !input.get("productIdentifier").toString().isEmpty()) {
						retailCreditParams.setProductIdentifier(input.get("productIdentifier").toString());

						kcontext.setVariable("productIdentifier", input.get("productIdentifier").toString());
					}

					if (input.has("bureauScore") && !input.get("bureauScore").toString().isEmpty()) {
						retailCreditParams.setBureauScore(Integer.parseInt(input.get("bureauScore").toString()));
					}
					if (input.has("relationshipWithBank") && !input.get("relationshipWithBank").toString().isEmpty()) {

						String relationDate = input.get("relationshipWithBank").toString();

						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

						Date givenDate = dateFormat.parse(relationDate);

						Date currentdate = new Date();

						Calendar start = Calendar.getInstance();

						Calendar now = Calendar.getInstance();

						start.setTime(givenDate);

						now.setTime(currentdate);

						int diff = now.get(Calendar.YEAR) - start.get(Calendar.YEAR);

						if (start.get(Calendar.MONTH) * 100 + start.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH))

							diff--;

						retailCreditParams.setRelationshipWithBank(diff);

					}

					if (input.has("yearsOfEmployment") && !input.get("yearsOfEmployment").toString().isEmpty()) {

						retailCreditParams.setYearsOfEmployment(Integer.parseInt(input.get("yearsOfEmployment").toString()));
					}
					if (input.has("dTIRatio") && !input.get("dTIRatio").toString().isEmpty()) {
						retailCreditParams.setDebtRatio(Double.valueOf(input.get("dTIRatio").toString()));
					}
					if (input.has("ltvRatio") && !input.get("ltvRatio").toString().isEmpty()) {
						retailCreditParams.setLtvRatio(Double.valueOf(input.get("ltvRatio").toString()));
					}
				}

			}

			kcontext.setVariable("ScoreCardParams", retailCreditParams);
			RetailCreditScoreOutput scoreOutput = new RetailCreditScoreOutput();
			// totalCreditScore must hold integer text. "712" parses but "712.0" or a missing
			// variable throws, leaving ScoreCardParams set and totalScore unset.
			scoreOutput.setTotalScore(Integer.parseInt(kcontext.getVariable("totalCreditScore").toString()));
			kcontext.setVariable("totalScore", scoreOutput);

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Builds payloadMap, the text fields of a decision record, from facilityId, requestId,
	 * totalCreditScore, decisionStatus and a few flags. It also sets decisionStatusID to the same
	 * decisionId code.
	 */
	public static void formatInputForSaveDecisionStatusTask(ProcessContext kcontext) {
		try {

			Map<String, String> payloadMap = new HashMap<String, String>();

			payloadMap.put("facilityId", kcontext.getVariable("facilityId").toString());

			payloadMap.put("requestId", kcontext.getVariable("requestId").toString());

			// A missing totalCreditScore is sent as "0" rather than omitted.
			if (kcontext.getVariable("totalCreditScore") != null)
				payloadMap.put("totalScore", kcontext.getVariable("totalCreditScore").toString());
			else
				payloadMap.put("totalScore", "0");

			Date currentdate = new Date();

			String decisionDateString = new SimpleDateFormat("yyyy-MM-dd").format(currentdate);

			payloadMap.put("decisionDate", decisionDateString);

			// The expiry date is the day after today plus 30 calendar days. For example, the 20th
			// of a 31-day month gives the 19th of the next month.
			Calendar expiry = Calendar.getInstance();

			expiry.add(Calendar.DATE, 30);

			String expiryDateString = new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime());

			payloadMap.put("expiryDate", expiryDateString);

			// decisionStatus is required. A null value throws here, so payloadMap and
			// decisionStatusID are not set.
			String status = kcontext.getVariable("decisionStatus").toString();

			// The match ignores case. The codes written here, "07" and "08", are among those
			// checkCreditDecision reads back as approved and declined.
			if (status.equalsIgnoreCase("Auto Approved")) {
				payloadMap.put("decisionId", "07");

				payloadMap.put("approverUserId", "System Approver");

				payloadMap.put("decisionComment", "");

				payloadMap.put("finalDecision", "true");

				kcontext.setVariable("decisionStatusID", "07");

				if (kcontext.getVariable("totalAmount") != null)

					payloadMap.put("approvedAmount", kcontext.getVariable("totalAmount").toString());
			}

			else if (status.equalsIgnoreCase("Auto Declined")) {
				payloadMap.put("decisionId", "08");

				payloadMap.put("approverUserId", "System Approver");

				payloadMap.put("finalDecision", "true");
				// The variable must be a Boolean. A String value throws a ClassCastException
				// before decisionStatusID is set.
				if(kcontext.getVariable("isConnectedFacilityDeclined")!=null && (Boolean) kcontext.getVariable("isConnectedFacilityDeclined")) {
					payloadMap.put("decisionComment", "Bridge Loan is Declined as connected loan is not approved");
				}else {
					payloadMap.put("decisionComment", "");
				}

				kcontext.setVariable("decisionStatusID", "08");

				payloadMap.put("approvedAmount", "0");
			}

			else {
				// Any other status, including an empty one, becomes "09" with finalDecision
				// "false" and no approvedAmount.
				payloadMap.put("decisionId", "09");

				payloadMap.put("approverUserId", "Underwriter");

				payloadMap.put("decisionComment", "Under Review");

				payloadMap.put("finalDecision", "false");

				kcontext.setVariable("decisionStatusID", "09");
			}

			kcontext.setVariable("payloadMap", payloadMap);

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Turns applicationData.productInfo into ProductQueueInfo objects in array order and stores
	 * them with city, state and country.
	 */
	public static void setApplicationQueueInput(ProcessContext kcontext, String applicationDataStr) {
		try {

			JSONObject applicationData = new JSONObject(applicationDataStr);
			JSONArray productInfoArray = applicationData.getJSONArray("productInfo");
			List<ProductQueueInfo> productList = new ArrayList<ProductQueueInfo>();

			for (int i = 0; i < productInfoArray.length(); i++) {
				JSONObject jsonObj = productInfoArray.getJSONObject(i);

				ProductQueueInfo product = new ProductQueueInfo();
				String productGroup =jsonObj.getString("productGroup");
				product.setProductGroup(productGroup);
		

				// loanAmount is optional and is read as text, then parsed by Float.parseFloat.
				// Non-numeric text throws, so productInfo is then not set.
				if( jsonObj.has("loanAmount")){
					Float loanAmount = Float.parseFloat(jsonObj.getString("loanAmount"));
					product.setLoanAmount(loanAmount);

				}

				productList.add(product);

			}

			kcontext.setVariable("productInfo", productList);

			// These three are written after productInfo, so a missing city leaves productInfo set
			// and all three location variables unset.
			kcontext.setVariable("city", applicationData.getString("city"));
			kcontext.setVariable("state", applicationData.getString("state"));
			kcontext.setVariable("country", applicationData.getString("country"));

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Same filter on "03" and the same facilitiesList variable as setUnderReviewFacilities, so the
	 * two give identical results.
	 */
	public static void setFacilityIdList(ProcessContext kcontext, String facilitiesResponse) {
		try {
			JSONObject responseJSON = new JSONObject(facilitiesResponse);
			JSONArray facilitiesArray = new JSONArray(responseJSON.get("facilities").toString());
			List<String> facilityList = new ArrayList<String>();
			for (int i = 0; i < facilitiesArray.length(); i++) {
				JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());
				if (facilityObj.get("approvalStatusId").toString().equals("03"))
					facilityList.add(facilityObj.get("facilityId").toString());
			}
			kcontext.setVariable("facilitiesList", facilityList);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Reads blackListMap and ofacMap and writes a single complianceStatus, "pass" or "Failed".
	 */
	public static void setComplianceStatus(ProcessContext kcontext) {
		try {

			// Both variables must hold HashMap instances, or the cast throws.
			Map<String, String> blackListMap = (HashMap<String, String>) kcontext.getVariable("blackListMap");
			Map<String, String> ofacMap = (HashMap<String, String>) kcontext.getVariable("ofacMap");
			String blackListStatus, ofacStatus;

			// complianceStatus is "pass" only if both maps hold a "pass" value, checked in two
			// spellings only; a null map throws and nothing is set.
			if (blackListMap.containsValue("pass") || blackListMap.containsValue("Pass"))
				blackListStatus = "pass";
			else
				blackListStatus = "Failed";

			// containsValue checks every entry, so a single "pass" among failures still passes
			// that map. An empty map fails.
			if (ofacMap.containsValue("pass") || ofacMap.containsValue("Pass"))
				ofacStatus = "pass";
			else
				ofacStatus = "Failed";

			if (blackListStatus.equals("pass") && ofacStatus.equals("pass"))
				kcontext.setVariable("complianceStatus", "pass");

			else
				kcontext.setVariable("complianceStatus", "Failed");

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Opposite rule to setComplianceStatus: a map fails only when some value is "Failed" or
	 * "failed", so an empty map passes. It writes blackListStatus and ofacStatus as well as the
	 * overall complianceStatus.
	 */
	public static void setReviewComplianceStatus(ProcessContext kcontext) {
		try {

			Map<String, String> blackListMap = (HashMap<String, String>) kcontext.getVariable("blackListMap");
			// This helper reads ofacCheckMap, a different variable from the ofacMap used by
			// setComplianceStatus.
			Map<String, String> ofacCheckMap = (HashMap<String, String>) kcontext.getVariable("ofacCheckMap");

			if (blackListMap.containsValue("Failed") || blackListMap.containsValue("failed"))
				kcontext.setVariable("blackListStatus", "Failed");
			else
				kcontext.setVariable("blackListStatus", "pass");

			if (ofacCheckMap.containsValue("Failed") || ofacCheckMap.containsValue("failed"))
				kcontext.setVariable("ofacStatus", "Failed");
			else
				kcontext.setVariable("ofacStatus", "pass");

			// Reads back the two variables written just above. Their order of writes must stay
			// before this line.
			if (kcontext.getVariable("blackListStatus").toString().equals("Failed") || kcontext.getVariable("ofacStatus").toString().equals("Failed"))
				kcontext.setVariable("complianceStatus", "Failed");
			else
				kcontext.setVariable("complianceStatus", "pass");

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Chooses the required customer action names from productLineId. No try block is present, so a
	 * missing productLineId throws to the caller.
	 */
	public static void fecthRequiredCustomerActions(ProcessContext kcontext) {

		List<String> customerActionsList = new ArrayList<String>();

		String productLineId = kcontext.getVariable("productLineId").toString();

		// "LENDING" must match exactly, while "Facility" ignores case. Any other value yields an
		// empty list and an empty input string.
		if (productLineId.equals("LENDING")) {
			customerActionsList.add("LendingDisbursementDetails");
		} else if (productLineId.equalsIgnoreCase("Facility")) {

			customerActionsList.add("DisbursementNotaryDetails");
			customerActionsList.add("DisbursementDetails");
			customerActionsList.add("AccountDetails");
			customerActionsList.add("RepaymentAccountDetails");
		}

		kcontext.setVariable("customerActionsList", customerActionsList);
		// Joined with commas and no spaces. For example, Facility gives
		// DisbursementNotaryDetails,DisbursementDetails,AccountDetails,RepaymentAccountDetails.
		String customerActionsListStr = String.join(",", customerActionsList);
		kcontext.setVariable("customerActionsListInput", customerActionsListStr);
	}

	/**
	 * Sets acceptanceStatus from facilityResponse, then decides isSigned and isOfferLetterRejected
	 * from the first offer-letter document whose status settles it, in array order.
	 */
	public static void checkSignedOfferLetter(ProcessContext kcontext, String documentResponse, String facilityResponse,
			String productLineId) {
		try {

			JSONObject facilityJSON = new JSONObject(facilityResponse);
			// Set first, so it survives a later failure in the document scan. An absent key gives
			// "".
			kcontext.setVariable("acceptanceStatus", facilityJSON.optString("acceptanceStatus"));
			// For XCREDIT.CARDS, documents are not read and isOfferLetterRejected is not set. A
			// null productLineId throws here.
			if (productLineId.equals("XCREDIT.CARDS"))
				kcontext.setVariable("isSigned", true);

			else
			{
				JSONObject documents = new JSONObject(documentResponse);
				JSONArray documentsArray = documents.getJSONArray("documents");
				kcontext.setVariable("isOfferLetterRejected", false);
				if (documentsArray.length() > 0) {
					// The first ofr_ltr document in agrmnt_doc with status "05" or "01" returns
					// signed. One with "06" returns rejected. Documents of other types only reset
					// both flags to false.
					for (int index = 0; index < documentsArray.length(); index++) {
						JSONObject doc = documentsArray.getJSONObject(index);
						if (doc.get("documentCategory").toString().equals("agrmnt_doc")
								&& doc.get("documentType").toString().equals("ofr_ltr") && (doc.get("documentStatus").toString().equals("05") || doc.get("documentStatus").toString().equals("01" ))) {
							kcontext.setVariable("isSigned", true);
							return;
						}
						else
						{
							// Written before the rejection test, so a rejected letter ends with
							// isSigned false and isOfferLetterRejected true.
							kcontext.setVariable("isSigned", false);
							if(doc.get("documentCategory").toString().equals("agrmnt_doc")
									&& doc.get("documentType").toString().equals("ofr_ltr") && doc.get("documentStatus").toString().equals("06")) {
								
								kcontext.setVariable("isOfferLetterRejected", true);
								return;
							}
							else{
								kcontext.setVariable("isOfferLetterRejected", false);
							}
						}
					}
				}
				else {
					kcontext.setVariable("isSigned", false);
					kcontext.setVariable("isOfferLetterRejected", false);
				}
			}

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Sets isApproved true when any agrmnt_doc of type ofr_ltr or cust_consnt_offer has status
	 * "01", and false otherwise.
	 */
	public static void checkApprovedOfferLetter(ProcessContext kcontext, String documentResponse) {
		try {

			JSONObject documents = new JSONObject(documentResponse);
			JSONArray documentsArray = documents.getJSONArray("documents");
			if (documentsArray.length() > 0) {
				for (int index = 0; index < documentsArray.length(); index++) {
					JSONObject doc = documentsArray.getJSONObject(index);
					// The first matching document ends the scan. Each earlier non-matching
					// document writes false.
					if (doc.get("documentCategory").toString().equals("agrmnt_doc")
							&& (doc.get("documentType").toString().equals("ofr_ltr") || doc.get("documentType").toString().equals("cust_consnt_offer"))
							&& doc.get("documentStatus").toString().equals("01")) {
						kcontext.setVariable("isApproved", true);
						return;
					}
					kcontext.setVariable("isApproved", false);
				}
			}
			else
				kcontext.setVariable("isApproved", false);

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Looks up bureauScoreValue in bureauScoreMap using the partyId of the facility whose
	 * facilityId equals the current facilityId variable.
	 */
	public static void getBureauScore(ProcessContext kcontext, String facilitiesResponse) {
		try {
			String bureauScore = null, facilityPartyId = null;
			Map<String, String> bureauScoreMap = (HashMap<String, String>) kcontext.getVariable("bureauScoreMap");

			JSONObject facilityResponseJSON = new JSONObject(facilitiesResponse);
			JSONArray facilitiesArray = facilityResponseJSON.getJSONArray("facilities");

			String facilityId = kcontext.getVariable("facilityId").toString();

			// If several facilities share the ID, the last one's partyId is used.
			for (int i = 0; i < facilitiesArray.length(); i++) {

				JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());

				if (facilityObj.get("facilityId").toString().equals(facilityId)) {
					facilityPartyId = facilityObj.get("partyId").toString();
				}
			}

			// With no matching facility, the key is null, and HashMap.get(null) returns null
			// unless a null key was stored. bureauScoreValue then becomes null.
			bureauScore = bureauScoreMap.get(facilityPartyId);
			kcontext.setVariable("bureauScoreValue", bureauScore);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * Builds productLineMap from facilityId to productLineId for assignProductLine to read. A
	 * repeated facilityId keeps the last value.
	 */
	public static void getProductLine(ProcessContext kcontext, String facilitiesResponse) {
		try {

			JSONObject facilityResponseJSON = new JSONObject(facilitiesResponse);
			JSONArray facilitiesArray = facilityResponseJSON.getJSONArray("facilities");

			Map<String, String> productLineMap = new HashMap<String, String>();

			for (int i = 0; i < facilitiesArray.length(); i++) {

				JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());
				String facilityId = facilityObj.get("facilityId").toString();
				String productLine = facilityObj.get("productLineId").toString();
				// Both fields are required. A facility lacking either throws, and the map is not
				// stored.
				productLineMap.put(facilityId, productLine);

			}
			kcontext.setVariable("productLineMap", productLineMap);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * Sets "result" to Boolean true when any entry in notarys has a non-empty notaryId. A missing
	 * key, an empty array or only empty IDs give false.
	 */
	public static void validateNotary(ProcessContext kcontext, String getNotaryRespMap) {

		try {
			JSONObject notaryResponseJSON = new JSONObject(getNotaryRespMap);
			if (notaryResponseJSON.has("notarys")) {

				JSONArray notaryArray = notaryResponseJSON.getJSONArray("notarys");
				if (notaryArray.length() != 0) {
					for (int i = 0; i < notaryArray.length(); i++) {

						JSONObject notaryObj = notaryArray.getJSONObject(i);
						String notaryId = notaryObj.optString("notaryId");
						// optString turns a missing notaryId into "", so such entries count as
						// empty instead of throwing.
						if (!notaryId.isEmpty()) {
							kcontext.setVariable("result", true);
							return;
						} else
							kcontext.setVariable("result", false);
					}
				} else
					kcontext.setVariable("result", false);
			} else
				kcontext.setVariable("result", false);

		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Sets productLine to one value from productLineMap, written earlier by getProductLine. No try
	 * block is present, so a null map throws to the caller.
	 */
	public static void assignProductLine(ProcessContext kcontext) {
		Map<String, String> productLineMap = (HashMap<String, String>) kcontext.getVariable("productLineMap");
		String productLineValue = null;
		if (!productLineMap.isEmpty()) {

			Set<Map.Entry<String, String>> set = productLineMap.entrySet();
			Iterator<Map.Entry<String, String>> iterator = set.iterator();
			// HashMap iteration does not follow facility order, so with several entries the value
			// taken depends on hashing. With one facility it is that facility's product line. An
			// empty map leaves productLine unset.
			if (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				productLineValue = entry.getValue();
			}
			kcontext.setVariable("productLine", productLineValue);
		}
	}
	
	/**
	 * Sets "result" true only when every prf_of_inc group, keyed by category, type and partyId,
	 * holds at least one status "01". If no income documents exist at all, the result is false.
	 */
	public static void getIncomeDocStatus(ProcessContext kcontext) {
		try {
			JSONObject jsonObject = new JSONObject(kcontext.getVariable("response").toString());
			JSONArray documentArray = jsonObject.getJSONArray("documents");
			if(documentArray.length()>0) {
				boolean resultFlag = false;
				HashMap<String, List<String>> docStatusMap = new HashMap<String, List<String>>();
				for(int i=0;i<documentArray.length();i++) {
					JSONObject docObject = documentArray.getJSONObject(i);
					if(docObject.get("documentCategory").toString().equals("prf_of_inc")) {
						// documentType and partyId must be strings. Groups "prf_of_inc_payslip_P1"
						// with ["02","01"] and "prf_of_inc_payslip_P2" with ["02"] give false,
						// because P2 has no "01".
						String docCategoryTypeOfParty = docObject.getString("documentCategory") + "_" + docObject.getString("documentType") + "_" + docObject.getString("partyId");
						String docStatus = docObject.get("documentStatus").toString();
						if (docStatusMap.get(docCategoryTypeOfParty) == null) {
							docStatusMap.put(docCategoryTypeOfParty, new ArrayList<String>());
						}
						docStatusMap.get(docCategoryTypeOfParty).add(docStatus);
					}
				}
				
				// resultFlag is reset for each group, and the loop stops at the first group
				// without "01", so the flag left over is the verdict.
				for (Map.Entry<String, List<String>> entry : docStatusMap.entrySet()) {
					resultFlag = false;
					List<String> values = entry.getValue();
					for(int i=0;i<values.size();i++) {
						String documentStatus = values.get(i);
						if(documentStatus.equals("01")) {
							resultFlag = true;
							break;
						}
					}
					if(!resultFlag) {
						break;
					}
				}
				// Both branches return, so the final else below runs only for an empty documents
				// array.
				if(resultFlag) {
					kcontext.setVariable("result", true);
					return;
				}
				else {
					kcontext.setVariable("result", false);
					return;
				}
				
			} else {
				kcontext.setVariable("result", false);
			}
		}catch (Exception e) {
			System.out.println("Exception: "+e.toString());
		}
	}


	/**
	 * Sets collateralDocStatus true only when at least one collatrl_doc exists and none of them
	 * has status "02". Other statuses, such as "03", do not block it.
	 */
	public static void getCollateralDocStatus(ProcessContext kcontext) {
		try {
			JSONObject jsonObject = new JSONObject(kcontext.getVariable("documentResponse").toString());
			JSONArray jsonArray = jsonObject.getJSONArray("documents");
			boolean value =true;
			if (jsonArray.length() == 0)
			{
				value = false;
			}

			int collateralDocs=0;
			// Every document needs string documentCategory and documentStatus fields, or the scan
			// throws and nothing is set.
			for(int i=0;i<jsonArray.length();i++) {
				String category = jsonArray.getJSONObject(i).getString("documentCategory");
				String status = jsonArray.getJSONObject(i).getString("documentStatus");

				/*Validate the document approved status from OPMS*/
				if(category.equals("collatrl_doc")) 
				{
					collateralDocs++;
					if(status.equals("02")) 
					{
						value = false;
						break;
					}
				}
			}
			// This check also covers the empty-array case above. For example, documents of other
			// categories only give false.
			if(collateralDocs==0) 
			{
				value = false;
			}
			kcontext.setVariable("collateralDocStatus", value);

		}
		catch(Exception e) 
		{
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Same "every group has a 01" rule as getIncomeDocStatus, for proof of address and identity
	 * documents. The groups here ignore partyId.
	 */
	public static void getDocumentDetails(ProcessContext kcontext)
	{
		try
		{
			JSONObject documentsObject = new JSONObject(kcontext.getVariable("response").toString());
			JSONArray documentArray = documentsObject.getJSONArray("documents");
			if(documentArray.length() > 0)
			{
				boolean resultFlag = false;
				HashMap<String, List<String>> docStatusMap = new HashMap<String, List<String>>();
				for (int i = 0; i < documentArray.length(); i++)
				{
					JSONObject docObject = documentArray.getJSONObject(i);
					if (docObject.getString("documentCategory").equals("prf_of_add_indvid") || docObject.getString("documentCategory").equals("prf_of_iden")) 
					{
						// Without partyId in the key, one party's approved document satisfies the
						// group for all parties with the same category and type.
						String docCategoryTypeOfParty = docObject.getString("documentCategory") + "_" + docObject.getString("documentType");
						String docStatus = docObject.getString("documentStatus");
						if (docStatusMap.get(docCategoryTypeOfParty) == null) {
							docStatusMap.put(docCategoryTypeOfParty, new ArrayList<String>());
						}
						docStatusMap.get(docCategoryTypeOfParty).add(docStatus);
					}
				}
				for (Map.Entry<String, List<String>> entry : docStatusMap.entrySet()) {
					resultFlag = false;
					List<String> values = entry.getValue();
					for (int i = 0; i < values.size(); i++) {
						String documentStatus = values.get(i);
						if (documentStatus.equals("01")) {
							resultFlag = true;
							break;
						}
					}
					if (!resultFlag) {
						break;
					}
				}
				if (resultFlag) {
					kcontext.setVariable("result", true);
					return;
				} else {
					kcontext.setVariable("result", false);
					return;
				}

			}
			else
				kcontext.setVariable("result", false);
		}
		catch(Exception e)
		{
			System.out.println("Exception: " + e.toString());
		}
	}
	
	/**
	 * Same as getDocumentDetails, except that partyId is part of the group key, so each party
	 * needs its own approved document of each type.
	 */
	public static void getDocumentDetailsForVerification(ProcessContext kcontext)
	{
		try
		{
			JSONObject documentsObject = new JSONObject(kcontext.getVariable("response").toString());
			JSONArray documentArray = documentsObject.getJSONArray("documents");
			if(documentArray.length() > 0)
			{
				boolean resultFlag = false;
				HashMap<String, List<String>> docStatusMap = new HashMap<String, List<String>>();
				for (int i = 0; i < documentArray.length(); i++)
				{
					JSONObject docObject = documentArray.getJSONObject(i);
					if (docObject.getString("documentCategory").equals("prf_of_add_indvid") || docObject.getString("documentCategory").equals("prf_of_iden")) 
					{
						// For example, one approved prf_of_iden passport for P1 and a pending one
						// for P2 give false here but true in getDocumentDetails.
						String docCategoryTypeOfParty = docObject.getString("documentCategory") + "_" + docObject.getString("documentType") + "_" + docObject.getString("partyId");
						String docStatus = docObject.getString("documentStatus");
						if (docStatusMap.get(docCategoryTypeOfParty) == null) {
							docStatusMap.put(docCategoryTypeOfParty, new ArrayList<String>());
						}
						docStatusMap.get(docCategoryTypeOfParty).add(docStatus);
					}
				}
				for (Map.Entry<String, List<String>> entry : docStatusMap.entrySet()) {
					resultFlag = false;
					List<String> values = entry.getValue();
					for (int i = 0; i < values.size(); i++) {
						String documentStatus = values.get(i);
						if (documentStatus.equals("01")) {
							resultFlag = true;
							break;
						}
					}
					if (!resultFlag) {
						break;
					}
				}
				if (resultFlag) {
					kcontext.setVariable("result", true);
					return;
				} else {
					kcontext.setVariable("result", false);
					return;
				}

			}
			else
				kcontext.setVariable("result", false);
		}
		catch(Exception e)
		{
			System.out.println("Exception: " + e.toString());
		}
	}



	/**
	 * Maps facilityId to totalAmount for facilities whose approvalStatusId reads "03", the same
	 * filter setUnderReviewFacilities uses.
	 */
	public static void setAmountMapForFacilities(ProcessContext kcontext, String facilitiesResponse) {
		try 
		{
			JSONObject responseJSON = new JSONObject(facilitiesResponse);
			JSONArray facilitiesArray = new JSONArray(responseJSON.get("facilities").toString());
			Map<String, String> amountMap = new HashMap<String, String>();
			for (int i = 0; i < facilitiesArray.length(); i++) {
				JSONObject facilityObj = new JSONObject(facilitiesArray.get(i).toString());
				if (facilityObj.get("approvalStatusId").toString().equals("03")) {
					// totalAmount is required only for matching facilities. The tab inside the
					// call is whitespace only.
					amountMap.put(facilityObj.get("facilityId").toString(),	facilityObj.get("totalAmount").toString());
				}
			}
			kcontext.setVariable("amountMap", amountMap);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * Gathers drawingId values into drawingIdList. Missing IDs become "", and duplicates collapse.
	 */
	public static void setDrawingIds(ProcessContext kcontext, String drawingResponse) {
		try 
		{
			Set<String> drawingIdList = new HashSet<String>();
			JSONObject getDrawingResponse = new JSONObject(drawingResponse);
			JSONArray drawingsArray = getDrawingResponse.optJSONArray("drawings");
			// optJSONArray gives null when "drawings" is missing; the NullPointerException is
			// printed and drawingIdList is not set.
			if (drawingsArray.length() > 0)
			{
				for (int index = 0; index < drawingsArray.length(); index++)
				{
					JSONObject drawingObject = drawingsArray.getJSONObject(index);
					// optString is used, so a drawing without drawingId adds "" rather than
					// throwing.
					String drawingId = drawingObject.optString("drawingId");
					drawingIdList.add(drawingId);
				}
				kcontext.setVariable("drawingIdList", drawingIdList);
			}
		}
		catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}


	/**
	 * Builds drawingsRequest, the JSON text {"drawings":[...]}, from the first drawing only. It
	 * adds core-reference fields and flattens term and fixedInterestTerm into top-level fields.
	 */
	public static void setDrawingAccountId(ProcessContext kcontext, String drawingsResponse)
	{
		try {
			JSONObject drawingResponse = new JSONObject(drawingsResponse);
			JSONArray drawings = drawingResponse.getJSONArray("drawings");
			JSONObject drawingsRequest = new JSONObject();
			
			JSONArray drawingRequest = new JSONArray();
			if(drawings.length() > 0) {
				// The drawing object is changed in place. Any later drawings are ignored.
				JSONObject drawing = drawings.getJSONObject(0);
				drawing.put("coreRefrenceType", "ACCOUNT");

				// Each optional variable is copied only when set, so an absent one leaves the
				// drawing's own field, if any, untouched.
				if (kcontext.getVariable("drawingAccountId") != null)
					drawing.put("coreRefrenceId", kcontext.getVariable("drawingAccountId"));
				
				if (kcontext.getVariable("effectiveDate") != null)
					drawing.put("startDate", kcontext.getVariable("effectiveDate"));

				if (kcontext.getVariable("maturityDate") != null)
					drawing.put("maturityDate", kcontext.getVariable("maturityDate"));
				
				// term and fixedInterestTerm must both exist as objects, or getJSONObject throws
				// and drawingsRequest is not set. Their inner fields default to "".
				JSONObject term = drawing.getJSONObject("term");
				drawing.put("years", term.optString("years"));
				drawing.put("months", term.optString("months"));
				drawing.put("days", term.optString("days"));
				
				JSONObject fixedTerm = drawing.getJSONObject("fixedInterestTerm");
				drawing.put("interestYears", fixedTerm.optString("interestYears"));
				drawing.put("interestMonths", fixedTerm.optString("interestMonths"));
				drawing.put("interestDays", fixedTerm.optString("interestDays"));
				drawingRequest.put(drawing);
			}
			else
			{
				// With no drawings, the request still carries one empty object in the array.
				JSONObject drawing = new JSONObject();
				drawingRequest.put(drawing);
			}
			drawingsRequest.put("drawings", drawingRequest);
			kcontext.setVariable("drawingsRequest", drawingsRequest.toString());
		} 
		catch (Exception e)
		{
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Sets documentStatus to "true" when each of prf_of_inc, prf_of_add_indvid and prf_of_iden has
	 * at least one document with status "01". For a loanPurpose of "Remortgage", every mortgage
	 * outstanding statement must also have status "01" or "02".
	 */
	public static void getDocumentStatus(ProcessContext kcontext)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(kcontext.getVariable("documentResponse").toString());
			JSONArray jsonArray = jsonObject.getJSONArray("documents");
			List<String> documentCategory = new ArrayList<String>();
			// docMap remembers only which categories have an approved document. The stored value
			// is always "01".
			Map<String, String> docMap = new HashMap<String, String>();
			documentCategory.add("prf_of_inc");
			documentCategory.add("prf_of_add_indvid");
			documentCategory.add("prf_of_iden");

			String documentFlag = "false";
			String remortgageDocFlag = "false";
			for(int i=0;i<jsonArray.length();i++)
			{
				String category = jsonArray.getJSONObject(i).getString("documentCategory");
				String type = jsonArray.getJSONObject(i).getString("documentType");
				String status = jsonArray.getJSONObject(i).getString("documentStatus");

				/*Validate the document approved status from OPMS*/
				if(status.equals("01"))
				{
					docMap.put(category, status);
				}
				
				// loanPurpose must be set in the process or toString throws, the exception is
				// printed, and documentStatus is never written.
				if(kcontext.getVariable("loanPurpose").toString().equals("Remortgage"))
				{
					// The first statement with any other status sets the flag false and ends the
					// whole scan, so documents after it are not recorded. The result is then false
					// either way.
					if(category.equals("prd_doc") && type.equals("mrtg_loan_outstndng_stmnt"))
					{
						if(status.equals("01") || status.equals("02"))
						{
							remortgageDocFlag = "true";
						}
						else 
						{
							remortgageDocFlag = "false";
							break;
						}
					}
				}
			}
			// documentFlag ends true only if no category is missing. For example, approved income
			// and identity documents without an address document give "false".
			for(String docCategory: documentCategory)
			{
				if(!docMap.containsKey(docCategory))
				{
					documentFlag = "false";
					break;
				}
				else 
				{
					documentFlag = "true";
				}
			}
			
			// Read again here, so loanPurpose is needed even when the documents array is empty.
			if(kcontext.getVariable("loanPurpose").toString().equals("Remortgage"))
			{
				if(documentFlag.equals("true") && remortgageDocFlag.equals("true"))
				{
					documentFlag = "true";
				}
				else
				{
					documentFlag = "false";
				}
			}

			kcontext.setVariable("documentStatus", documentFlag);

		}
		catch(Exception e)
		{
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Joins the description of each rejectedReason entry whose value is not "" with ", ". It also
	 * saves the whole array as text for getRejectedReasonValue.
	 */
	public static void getRejectedReasons(ProcessContext kcontext) {
		try {
			JSONObject responseJSON = new JSONObject(kcontext.getVariable("referenceData").toString());
			JSONArray rejectedReasonArray = responseJSON.getJSONArray("rejectedReason");
			String rejectedReasons = null;

			for (int i = 0; i < rejectedReasonArray.length(); i++) {
				JSONObject reasonObject = new JSONObject(rejectedReasonArray.get(i).toString());
				// The raw value is compared with "", so a numeric value always counts as
				// non-empty. For example, values "", "x" and "y" with descriptions A, B and C give
				// "B, C".
				if (!reasonObject.get("value").equals("")) {
					if (rejectedReasons == null)
						rejectedReasons = reasonObject.get("description").toString();
					else
						rejectedReasons = rejectedReasons + ", " + reasonObject.get("description").toString();

				}
			}
			kcontext.setVariable("rejectedReasons", rejectedReasons);
			// If no value is non-empty, rejectedReasons is stored as null while the array text is
			// still saved.
			kcontext.setVariable("rejectedReasonArray", rejectedReasonArray.toString());
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Reverse lookup of getRejectedReasons: it finds the value whose description equals
	 * rejectedReason. getRejectedReasons must have stored rejectedReasonArray first.
	 */
	public static void getRejectedReasonValue(ProcessContext kcontext, String rejectedReason) {
		try {
			JSONArray rejectedReasonArray = new JSONArray(kcontext.getVariable("rejectedReasonArray").toString());
			String rejectedReasonValue = null;
			for (int i = 0; i < rejectedReasonArray.length(); i++) {
				JSONObject reasonObject = new JSONObject(rejectedReasonArray.get(i).toString());
				// Only the first match counts. A null rejectedReason or no match stores null.
				if (rejectedReason != null && rejectedReason.equals(reasonObject.get("description").toString())) {
					rejectedReasonValue = reasonObject.get("value").toString();
					break;
				}
			}
			kcontext.setVariable("rejectedReasonValue", rejectedReasonValue);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Stores the first non-empty lineOfBusiness found across facilities, or "" when none has one.
	 */
	public static void getLineOfBusiness(ProcessContext kcontext, String facilitiesResponse) {
		try {

			JSONObject facilityResponseJSON = new JSONObject(facilitiesResponse);
			JSONArray facilitiesArray = facilityResponseJSON.getJSONArray("facilities");

			String lineOfBusiness = "";
			for (int i = 0; i < facilitiesArray.length(); i++) {

				// optJSONObject returns null for a non-object element, and the optString call then
				// throws, so lineOfBusiness is not set.
				JSONObject facilityObj = facilitiesArray.optJSONObject(i);
				lineOfBusiness = facilityObj.optString("lineOfBusiness");
				if (!lineOfBusiness.equals("")) {
					break;
				}
			}
			kcontext.setVariable("lineOfBusiness", lineOfBusiness);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	/**
	 * Sets remortgageBankDetailsFlag from the bankDetails of the remortgage entries. An empty
	 * array gives false.
	 */
	public static void getRemortgageBankDetails(ProcessContext kcontext) 
	{
		try 
		{
			JSONObject remortgageResponseJSON = new JSONObject(kcontext.getVariable("remortgageInfoResponse").toString());
			JSONArray remortgageInfoArray = remortgageResponseJSON.getJSONArray("remortgageInfo");
			boolean resultFlag = false;
			String accountNumber = "";
			
			// Each iteration overwrites resultFlag, so the stored flag reflects only the last
			// entry: true when both its bankName and its accountNumber are non-empty. An entry
			// without bankDetails throws, and the flag is not set.
			for(int i=0;i<remortgageInfoArray.length();i++)
			{
				JSONObject remortgageInfoObj = remortgageInfoArray.optJSONObject(i);
				JSONObject remortgageBankDetailsObj = remortgageInfoObj.optJSONObject("bankDetails");
				
			    String bankName = remortgageBankDetailsObj.optString("bankName");
			    accountNumber = remortgageBankDetailsObj.optString("accountNumber");
			    
			    if(!bankName.equals("") && !accountNumber.equals(""))
			    {
			    	resultFlag = true;
			    }
			    else 
			    {
			    	resultFlag = false;
			    }
			}
			kcontext.setVariable("remortgageBankDetailsFlag", resultFlag);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	/**
	 * Fills inputParams with fields for an accepted evidence validation, taken from the "document"
	 * variable. A fresh expiry date is stamped on each run.
	 */
	public static void setEvidenceValidationPayload(ProcessContext kcontext) {
		
		try {
			JSONObject documentJSON = new JSONObject(kcontext.getVariable("document").toString());
			Map<String, String> inputParams = new HashMap<String, String>();

			// The constructor never returns null, so only the key count matters. An empty object
			// stores an empty inputParams.
			if (documentJSON != null && documentJSON.length() != 0) {
				inputParams.put("validateResult", "accepted");
				inputParams.put("evidenceType", documentJSON.optString("documentType"));
				inputParams.put("lineOfBusiness", documentJSON.optString("lineOfBusiness"));
				inputParams.put("appEvidenceId", documentJSON.optString("appEvidenceId"));
				inputParams.put("isReusable", documentJSON.optString("isReusable"));
				inputParams.put("appliesTo", documentJSON.optString("appliesTo"));
				inputParams.put("comments", "accepted");
				
				// plusMonths clamps to the month's end, so the 30th of November gives the last day
				// of February. toString prints the date in yyyy-MM-dd form.
				LocalDate expiryDate = LocalDate.now().plusMonths(3);
				inputParams.put("expiryDate", expiryDate.toString());
			}
			kcontext.setVariable("inputParams", inputParams);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}
	
	/**
	 * Stores documentsList as the JSON text of each document whose documentStatus is not "01". It
	 * is left unset when docResponse has no documents key.
	 */
	public static void prepareDocumentListForValidation(ProcessContext kcontext) {
		 try{
			 JSONObject responseJSON = new JSONObject(kcontext.getVariable("docResponse").toString());
			 
			if (responseJSON.has("documents") && responseJSON.get("documents") != null) {
			 
				List<Object> docList = new ArrayList<Object>();
				JSONArray documentsArray = responseJSON.getJSONArray("documents");
		 
				for (int i = 0; i < documentsArray.length(); i++) {
					JSONObject documentObj = documentsArray.getJSONObject(i);
					// documentStatus must be a string, or getString throws and the list is not
					// stored.
					if (!documentObj.getString("documentStatus").equals("01")) {
						docList.add(documentsArray.getJSONObject(i).toString());
					}
				}
			kcontext.setVariable("documentsList", docList);
			}
		 } catch (Exception e) {
				System.out.println("Exception: " + e.toString());
			}
	  }
	
	/**
	 * Copies every document from docResponse with documentStatus forced to "01", and stores
	 * updateDocMap in the form {"documents":[...]}.
	 */
	public static void updateDocumentStatusInOPMS(ProcessContext kcontext) {
		 try{
			 System.out.println("docResponse "+kcontext.getVariable("docResponse").toString());
			 JSONObject responseJSON = new JSONObject(kcontext.getVariable("docResponse").toString());
			 // Parsing with JSONObject first makes malformed text fail before Gson runs. Gson then
			 // builds generic maps and lists from the text.
			 HashMap<String, Object> documentRespMap = new Gson().fromJson(responseJSON.toString(), HashMap.class);
			 
			if (documentRespMap.containsKey("documents") && documentRespMap.get("documents") != null) {
			 
				List<Map<String, String>> documentListMap = new ArrayList<Map<String, String>>();
				Map<String, List<Map<String, String>>> updateDocumentMap = new HashMap<String, List<Map<String, String>>>();
				// Gson turns JSON numbers in these maps into Double values, so the String value
				// type holds only for fields that were strings.
				List<Map<String,String>> documentsArray = (ArrayList<Map<String, String>>) documentRespMap.get("documents");
				for (int i = 0; i < documentsArray.size(); i++) {
					Map<String, String> eachDocumentMap = documentsArray.get(i);
					// Every document is marked "01" whatever its previous status was.
					eachDocumentMap.put("documentStatus", "01");		
					documentListMap.add(eachDocumentMap);
				}
				updateDocumentMap.put("documents", documentListMap);
			kcontext.setVariable("updateDocMap", updateDocumentMap);
			}
		 } catch (Exception e) {
				System.out.println("Exception: " + e.toString());
			}
	  }
	
	/**
	 * Converts the schedule "body" entries into paymentScheduleOPMSInp. It holds one schedule for
	 * the current drawingId, facilityId and requestId, with simulationType "01" and one simulation
	 * per body entry.
	 */
	public static void copyPaymentScheduleToOPMS(ProcessContext kcontext, String facilityId, String requestId) {
		 try{
			JSONObject combinedScheduleResp = new JSONObject(kcontext.getVariable("scheduleResponse").toString());
			JSONArray scheduleBodyArray = combinedScheduleResp.getJSONArray("body"); 
			String drawingId = kcontext.getVariable("drawingId").toString();
			Map<String, Object> paymentScheduleInp = new HashMap<String, Object>();
			List<Object> schedulesArray = new ArrayList<Object>();
			Map<String, Object> scheduleObject = new HashMap<String, Object>();
			
			scheduleObject.put("drawingId" , drawingId);
			scheduleObject.put("facilityId" , facilityId);
			scheduleObject.put("requestId" , requestId);
			scheduleObject.put("simulationType" , "01");
			
			List<Object> simulationArray = new ArrayList<Object>();			
			// Each simulation gets totalPayment, outstandingAmount and a dueDate taken from
			// scheduleDate, plus a two-item scheduleDetails list. Missing fields become "".
			for(int i=0; i<scheduleBodyArray.length(); i++){
				List<Object> scheduleDetailsArray = new ArrayList<Object>();
				Map<String, Object> simulationObj = new HashMap<String, Object>();
				
				JSONObject schedulebodyObj = scheduleBodyArray.getJSONObject(i);

				simulationObj.put("totalPayment",schedulebodyObj.optString("totalPayment"));
				simulationObj.put("outstandingAmount", schedulebodyObj.optString("outstandingAmount"));
				String dueDateString = schedulebodyObj.optString("scheduleDate");
				simulationObj.put("dueDate", dueDateString);

				// The principal item and the interest item each copy their amount into both
				// dueAmount and propertyAmount. For example, totalPrincipal 500 and totalInterest
				// 40 give 500/500 and 40/40.
				Map<String, String> scheduleDetailsObjForLinear = new HashMap<String, String>();
				scheduleDetailsObjForLinear.put("dueAmount",schedulebodyObj.optString("totalPrincipal"));
				scheduleDetailsObjForLinear.put("propertyAmount",schedulebodyObj.optString("totalPrincipal"));
				scheduleDetailsObjForLinear.put("paymentTypeName","Linear Principal.");
				scheduleDetailsObjForLinear.put("property", "Account");
				scheduleDetailsArray.add(scheduleDetailsObjForLinear);
				
				Map<String, String> scheduleDetailsObjForInterest = new HashMap<String, String>();
				scheduleDetailsObjForInterest.put("dueAmount",schedulebodyObj.optString("totalInterest"));
				scheduleDetailsObjForInterest.put("propertyAmount",schedulebodyObj.optString("totalInterest"));
				scheduleDetailsObjForInterest.put("paymentTypeName","Interest Only Payment");
				scheduleDetailsObjForInterest.put("property", "Principal Interest");
				scheduleDetailsArray.add(scheduleDetailsObjForInterest);
				
				simulationObj.put("scheduleDetails", scheduleDetailsArray);
				simulationArray.add(simulationObj);
			}
			scheduleObject.put("simulations", simulationArray);
			schedulesArray.add(scheduleObject);
			paymentScheduleInp.put("paymentSchedules", schedulesArray);
			kcontext.setVariable("paymentScheduleOPMSInp", paymentScheduleInp);
					
		 } catch (Exception e) {
				System.out.println("Exception:" + e.toString());
		 }
		 }


	}

/*
 * Static helpers that read JSON responses held in, or passed from, a KIE process instance and
 * write derived values back as process variables through kcontext.setVariable. Each method parses
 * its input with org.json, picks fields by fixed key names and status codes, and sets flags, ids,
 * sets, maps or parameter objects that later process steps read. Some methods depend on variables
 * set by others, so those must run first: setParties stores partyRoleMap for getDocumentDetails,
 * setIndustryReferenceData stores industryMap and subIndustryMap for setCompanyPartyMSData, and
 * setRelatedPartyRelation stores relationType for setRelatedPartyMSData. Most methods catch any
 * exception, print it to standard output and return, so a failure leaves variables unset or only
 * partly set.
 */
package com.fendenor.infinityassist.sme;

import com.fendenor.infinityassist.retail.submitted.ProductQueueInfo;
import com.fendenor.infinityassist.sme.submitted.ODMSPartyInformationParams;
import com.fendenor.infinityassist.sme.submitted.ODMSRelatedPartyInformationParams;
import com.fendenor.infinityassist.sme.submitted.PartyInformationParams;
import com.fendenor.infinityassist.sme.submitted.PartyRelatedInformationParams;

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
 * Has no instance fields; every method is static and works only through the ProcessContext and
 * string arguments it is given, so calls share state solely through process variables.
 */
public class SMEScripts implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Reads the response variable through toString, so it accepts any object whose string form is
     * a JSON object. requestId is required, and getString throws when it is missing, before
     * documentList is touched.
     */
    public static void setRequestIdAndDocumentList(ProcessContext kcontext) {
        try {
            // A null response throws and is printed.
            String response = kcontext.getVariable("response").toString();
            JSONObject responseJSON = new JSONObject(response);
            kcontext.setVariable("requestId", responseJSON.getString("requestId"));
            // optJSONArray returns null when documentsList is absent, and toString on that null
            // throws after requestId has already been stored, so the process can end up with
            // requestId but no documentList.
            kcontext.setVariable("documentList", responseJSON.optJSONArray("documentsList").toString());
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Casts response to String instead of calling toString as setRequestIdAndDocumentList does, so
     * a non-String value throws ClassCastException, which is printed, and requestId is left unset.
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
     * companyCifId comes from coreCustomerId and companyPartyId from partyID, with that
     * capitalisation. If coreCustomerId is missing, getString throws before either variable is
     * set; if only partyID is missing, companyCifId is already stored when the exception is
     * printed.
     */
    public static void setCompanyIds(ProcessContext kcontext) {
        try {
            String response = (String) kcontext.getVariable("response");
            JSONObject responseJSON = new JSONObject(response);
            kcontext.setVariable("companyCifId", responseJSON.getString("coreCustomerId"));
            kcontext.setVariable("companyPartyId", responseJSON.getString("partyID"));
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Sets the isSigned variable. For product line XCREDIT.CARDS the documents are not inspected:
     * the result depends only on the count variable. For every other line, isSigned is true when
     * some document has category agrmnt_doc, type ofr_ltr and status "05". documentResponse is
     * parsed before the product check, so malformed JSON throws even for cards. A null
     * productLineId throws on equals.
     */
    public static void checkSignedOfferLetter(ProcessContext kcontext, String documentResponse, String productLineId) {
        try {
            JSONArray documentsArray;
            JSONObject doc;
            JSONObject documents = new JSONObject(documentResponse);
            // count is read before the branch, so it must be set and parse as an integer for every
            // product line; otherwise the exception is printed and isSigned stays unset.
            int counter = Integer.parseInt(kcontext.getVariable("count").toString());
            if (productLineId.equals("XCREDIT.CARDS")) {
                // For cards, count 1 gives false and any other value, including 0 or a negative
                // number, gives true.
                if (counter == 1) {
                    kcontext.setVariable("isSigned", false);
                } else {
                    kcontext.setVariable("isSigned", true);
                }
            } else {
                // getJSONArray throws when documents is absent, so a response without that key
                // leaves isSigned unset instead of false; only a present but empty array reaches
                // the false branch below.
                documentsArray = documents.getJSONArray("documents");
                if (documentsArray.length() > 0) {
                    for (int index = 0; index < documentsArray.length(); ++index) {
                        doc = documentsArray.getJSONObject(index);
                        // Each entry must carry documentCategory, because get throws on a missing
                        // key; thanks to short-circuit evaluation documentType and documentStatus
                        // are read only when the earlier tests pass. toString lets the status be a
                        // string or number, but a number 5 gives "5" and does not match.
                        if (doc.get("documentCategory").toString().equals("agrmnt_doc") && doc.get("documentType").toString().equals("ofr_ltr") && doc.get("documentStatus").toString().equals("05")) {
                            kcontext.setVariable("isSigned", true);
                            break;
                        }
                        // Written for each non-matching entry; a later match overwrites it with
                        // true and stops the loop, so the final value is true exactly when some
                        // entry matches. Example: a matching category and type with status "01"
                        // followed by one with status "05" writes false, then true.
                        kcontext.setVariable("isSigned", false);
                    }
                } else {
                    kcontext.setVariable("isSigned", false);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Sets isApproved to true when any document has category agrmnt_doc, type ofr_ltr or
     * cust_consnt_offer, and status "01"; otherwise false, including for an empty array. A missing
     * documents key throws and leaves isApproved unset. Type and status keys are read only when
     * the category matches, through short-circuit evaluation.
     */
    public static void checkApprovedOfferLetter(ProcessContext kcontext, String documentResponse) {
        try {
            JSONObject documents = new JSONObject(documentResponse);
            JSONArray documentsArray = documents.getJSONArray("documents");
            if (documentsArray.length() > 0) {
                for (int index = 0; index < documentsArray.length(); ++index) {
                    JSONObject doc = documentsArray.getJSONObject(index);
                    if (doc.get("documentCategory").toString().equals("agrmnt_doc") && (doc.get("documentType").toString().equals("ofr_ltr") || doc.get("documentType").toString().equals("cust_consnt_offer")) && doc.get("documentStatus").toString().equals("01")) {
                        kcontext.setVariable("isApproved", true);
                        break;
                    }
                    // Same last-write pattern as in checkSignedOfferLetter: false is written for
                    // each non-matching entry until a match writes true and breaks, so the final
                    // value reflects whether any entry matched.
                    kcontext.setVariable("isApproved", false);
                }
            } else {
                kcontext.setVariable("isApproved", false);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Splits the relatedParties array by id prefix and role code and stores three variables:
     * partyRoleMap (every id to its role, whatever its prefix), prospectParties (NNVF ids with
     * roles other than "01") and existingParties (ENVF ids with roles other than "01" and "09"). A
     * role "01" entry sets isCompanyExisting instead of joining a set. Ids with neither prefix
     * appear only in partyRoleMap.
     */
    public static void setParties(ProcessContext kcontext, String relatedPartiesResponse) {
        try {
            JSONObject relatedParties = new JSONObject(relatedPartiesResponse);
            JSONArray relatedPartiesArray = relatedParties.getJSONArray("relatedParties");
            Set<String> prospectParties = new HashSet<String>();
            Set<String> existingParties = new HashSet<String>();
            Map<String, String> partyMap = new HashMap<String, String>();
            for (int index = 0; index < relatedPartiesArray.length(); ++index) {
                JSONObject party = relatedPartiesArray.getJSONObject(index);
                String partyId = party.getString("relatedPartyId");
                String role = party.getString("relatedPartyRole");
                // The map is filled before the prefix checks and the continue below, so role "09"
                // entries and ids with other prefixes are still mapped; a duplicate id keeps the
                // role of its last occurrence.
                partyMap.put(partyId, role);
                if (partyId.startsWith("NNVF")) {
                    if (role.equals("01")) {
                        // If several role "01" entries appear, the last one in array order decides
                        // isCompanyExisting; existingNonverifiedCompanyId is written only on the
                        // ENVF path and keeps any earlier value when the company has an NNVF id.
                        kcontext.setVariable("isCompanyExisting", false);
                    } else {
                        prospectParties.add(partyId);
                    }
                } else if (partyId.startsWith("ENVF")) {
                    if (role.equals("01")) {
                        kcontext.setVariable("existingNonverifiedCompanyId", partyId);
                        kcontext.setVariable("isCompanyExisting", true);
                    } else {
                        // ENVF ids with role "09" are left out of existingParties, while NNVF ids
                        // with that role still go into prospectParties.
                        if (role.equals("09")) continue;
                        existingParties.add(partyId);
                    }
                }

            }
            // The three variables are set only after the whole loop, so an exception in any entry,
            // such as a missing relatedPartyRole, leaves all three unset even though
            // isCompanyExisting may already have been written.
            kcontext.setVariable("partyRoleMap", partyMap);
            kcontext.setVariable("prospectParties", prospectParties);
            kcontext.setVariable("existingParties", existingParties);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Collects, in array order, the facilityId of each facility whose approvalStatusId is "03" and
     * stores them as facilitiesList; duplicate ids are kept since the result is a List. An empty
     * array, or one with no matching entries, stores an empty list rather than leaving the
     * variable unset.
     */
    public static void getFacilities(ProcessContext kcontext, String facilitiesResponse) {
        try {
            JSONObject facilities = new JSONObject(facilitiesResponse);
            JSONArray facilitiesArray = facilities.getJSONArray("facilities");
            List<String> facilityList = new ArrayList<String>();
            for (int index = 0; index < facilitiesArray.length(); ++index) {
                JSONObject facility = facilitiesArray.getJSONObject(index);
                // toString lets approvalStatusId be a JSON string or number, but a number 3
                // becomes "3", which does not equal "03" and is skipped. A missing
                // approvalStatusId or facilityId key throws and leaves facilitiesList unset.
                if (!facility.get("approvalStatusId").toString().equals("03")) continue;
                facilityList.add(facility.get("facilityId").toString());
            }
            kcontext.setVariable("facilitiesList", facilityList);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Reads transactionId from the response variable, which must be a String holding a JSON
     * object, and stores it under the same name.
     */
    public static void setTransactionId(ProcessContext kcontext) {
        try {
            String response = (String) kcontext.getVariable("response");
            JSONObject responseJSON = new JSONObject(response);
            kcontext.setVariable("transactionId", responseJSON.getString("transactionId"));
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Looks for a final decision for the facility named in the facilityId variable and sets
     * hasDecision, approvalStatusId and, for approvals, approvedAmount. An entry counts only when
     * its facilityId matches, finalDecision reads "true" and decisionId is "02", "07", "08" or
     * "03"; the first such entry ends the loop. Without a decisions key hasDecision is false.
     */
    public static void checkCreditDecision(ProcessContext kcontext, String decisionResponse) {
        try {
            JSONObject creditDecisions = new JSONObject(decisionResponse);
            if (creditDecisions.has("decisions")) {
                JSONArray decisionsArray = creditDecisions.getJSONArray("decisions");
                // facilityId must be set; toString on a null variable throws before any variable
                // is written, and hasDecision stays unset.
                String facilityId = kcontext.getVariable("facilityId").toString();
                for (int index = 0; index < decisionsArray.length(); ++index) {
                    JSONObject decision = decisionsArray.getJSONObject(index);
                    // Values are compared through toString, so a JSON boolean true and the string
                    // "true" both pass the finalDecision test; decisionId "02" and "07" lead to
                    // approval, "03" and "08" to approvalStatusId "02".
                    if (decision.get("facilityId").toString().equals(facilityId) && decision.get("finalDecision").toString().equals("true") && (decision.get("decisionId").toString().equals("02") || decision.get("decisionId").toString().equals("07") || decision.get("decisionId").toString().equals("08") || decision.get("decisionId").toString().equals("03"))) {
                        kcontext.setVariable("hasDecision", true);
                        // Inside this branch the id is already known to be one of the four codes,
                        // so this path handles "03" and "08", and the fall-through below handles
                        // "02" and "07".
                        if (!decision.get("decisionId").toString().equals("02") && !decision.get("decisionId").toString().equals("07")) {
                            if (decision.get("decisionId").toString().equals("03")) {
                                kcontext.setVariable("approvalStatusId", "02");
                                break;
                            }
                            // At this point "03" has been excluded, so the id is "08" and this
                            // test passes; the result for "08" is the same approvalStatusId "02"
                            // as for "03", with no approvedAmount.
                            if (!decision.get("decisionId").toString().equals("08")) break;
                            kcontext.setVariable("approvalStatusId", "02");
                            break;
                        }
                        // Reached for decisionId "02" or "07"; only these paths store an
                        // approvedAmount.
                        kcontext.setVariable("approvalStatusId", "01");
                        // approvedAmount must be present on an approving decision. A missing key
                        // throws after hasDecision and approvalStatusId are already set, and the
                        // exception is printed.
                        kcontext.setVariable("approvedAmount", decision.get("approvedAmount").toString());
                        break;
                    }
                    // Written for every non-matching entry until a match writes true and breaks.
                    // An empty decisions array runs no iterations and writes nothing, leaving
                    // hasDecision unset rather than false.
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
     * Sets result to "Approved" when the first entry of financialResults is dated less than 365
     * days before now, and to "Rejected" otherwise, including when the key is absent or the array
     * is empty. Only index 0 is read, so later entries never affect the result whatever their
     * dates.
     */
    public static void checkFinancialRatioResults(ProcessContext kcontext, String financialResultResponse) {
        try {
            JSONObject responseObj = new JSONObject(financialResultResponse);
            if (responseObj.has("financialResults")) {
                JSONArray financialResultsArray = responseObj.getJSONArray("financialResults");
                if (financialResultsArray.length() > 0) {
                    double numberOfDays;
                    JSONObject financialResults = financialResultsArray.getJSONObject(0);
                    // month and year are read through toString, so they may be JSON strings or
                    // numbers; a missing key throws and leaves result unset.
                    String month = financialResults.get("month").toString();
                    String year = financialResults.get("year").toString();
                    // The result date is the first day of the given month. Example: month 3
                    // becomes 01-3-year, which dd-MM-yyyy parses as the first of March;
                    // SimpleDateFormat parses leniently by default, so month 13 rolls into January
                    // of the next year.
                    String pastDate = String.format("01-%s-%s", month, year);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date inputDataDate = sdf.parse(pastDate);
                    Date currentDate = new Date();
                    // 86400000 is the number of milliseconds in a day. The long division truncates
                    // to whole days before the value widens to double, so 364.9 days counts as 364
                    // and is approved; a date after today gives a negative count, which is also
                    // below 365.
                    numberOfDays = (currentDate.getTime() - inputDataDate.getTime()) / 86400000L;
                    if (numberOfDays < 365.0) {
                        kcontext.setVariable("result", "Approved");
                    } else {
                        kcontext.setVariable("result", "Rejected");
                    }
                } else {
                    kcontext.setVariable("result", "Rejected");
                }
            } else {
                kcontext.setVariable("result", "Rejected");
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Sets result to the string "true" or "false", not a boolean. Without a funding key, or with
     * an empty funding array, result is "true"; otherwise it is "true" only when some entry's
     * fundingAcctStatus is "02" or "03", and "false" when none is.
     */
    public static void checkSMEFunding(ProcessContext kcontext) {
        try {
            JSONObject indEle;
            JSONObject responseJSON = new JSONObject(kcontext.getVariable("response").toString());
            if (responseJSON.has("funding")) {
                JSONArray fundingArray = responseJSON.getJSONArray("funding");
                if (fundingArray.length() > 0) {
                    for (int i = 0; i < fundingArray.length(); ++i) {
                        // Each element is rebuilt from its string form; an element that is not a
                        // JSON object throws and leaves result unset or at the value written by an
                        // earlier iteration.
                        indEle = new JSONObject(fundingArray.get(i).toString());
                        // get throws when fundingAcctStatus is missing. equals compares the raw
                        // stored value with a String, so a status held as a JSON number never
                        // matches either code.
                        if (indEle.get("fundingAcctStatus").equals("02") || indEle.get("fundingAcctStatus").equals("03")) {
                            kcontext.setVariable("result", "true");
                            break;
                        }
                        // Same last-write pattern as the document checks: "false" is written per
                        // non-matching entry and replaced by "true" when a match breaks the loop.
                        kcontext.setVariable("result", "false");
                    }
                } else {
                    kcontext.setVariable("result", "true");
                }
            } else {
                kcontext.setVariable("result", "true");
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Stores productLineId and chooses serviceName from product: the four listed BB products use
     * createSMEBusinessAccountOrLoans and every other product uses CreateSMEAccount. product is
     * read first, so a missing product key throws before productLineId is set; a missing
     * productLineId throws before serviceName is set.
     */
    public static void setProductLineId(ProcessContext kcontext, String facilityResponse) {
        try {
            JSONObject responseJSON = new JSONObject(facilityResponse);
            String product = responseJSON.getString("product");
            kcontext.setVariable("productLineId", responseJSON.getString("productLineId"));
            if (product.equals("BB.SMALL.BUSINESS.LOAN") || product.equals("BB.START.UP.ACCOUNT") || product.equals("BB.PREMIUM.ACCOUNT") || product.equals("BB.STANDARD.ACCOUNT")) {
                kcontext.setVariable("serviceName", "createSMEBusinessAccountOrLoans");
            } else {
                kcontext.setVariable("serviceName", "CreateSMEAccount");
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Builds a coreReference map with id set to the cardNumber from accountResponse and type
     * "Card". accountResponse must be set, since toString on null throws, and cardNumber is
     * required because getString throws when it is missing.
     */
    public static void setCoreReferenceMapForCard(ProcessContext kcontext) {
        try {
            JSONObject accountResponse = new JSONObject(kcontext.getVariable("accountResponse").toString());
            String cardNumber = accountResponse.getString("cardNumber");
            // optString returns an empty string for a missing key, so the length check below is
            // what keeps startDate unset when the response carries no effectiveDate.
            String effectiveDate = accountResponse.optString("effectiveDate");
            HashMap<String, String> coreReference = new HashMap<String, String>();
            coreReference.put("id", cardNumber);
            coreReference.put("type", "Card");
            kcontext.setVariable("coreReference", coreReference);
            if (!(effectiveDate == null || effectiveDate.length() == 0)) {
                kcontext.setVariable("startDate", effectiveDate);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Computes a due date slaDays calendar days from now and stores it twice: dueDate as a
     * date-time with seconds and a zone offset, and isoDueDate as the date alone. Both use the JVM
     * default time zone and keep the current time of day. Unlike most methods here it has no try
     * block, so nothing is caught.
     */
    public static void getTaskDueDate(int slaDays, ProcessContext kcontext) {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // Adding slaDays rolls over month and year ends, and a negative value moves the date back.
        calendar.add(Calendar.DAY_OF_MONTH, slaDays);
        Date dueDate = calendar.getTime();
        // XXX writes the offset with a colon, such as +05:30, and writes Z for a zero offset.
        String dueDateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(dueDate);
        String isoDueDateStr = new SimpleDateFormat("yyyy-MM-dd").format(dueDate);
        kcontext.setVariable("dueDate", dueDateStr);
        kcontext.setVariable("isoDueDate", isoDueDateStr);
    }

    /**
     * Like setParties, but stores ids with the NNVF or ENVF prefix removed and keeps role "01"
     * entries in the sets; only role "09" is left out for both prefixes. Ids with neither prefix
     * are ignored, and no role map is built. It writes the same prospectParties and
     * existingParties variables as setParties, replacing them with the stripped form.
     */
    public static void getDigitalProfileIds(ProcessContext kcontext, String relatedPartiesResponse) {
        try {
            JSONObject relatedParties = new JSONObject(relatedPartiesResponse);
            JSONArray relatedPartiesArray = relatedParties.getJSONArray("relatedParties");
            Set<String> prospectParties = new HashSet<String>();
            Set<String> existingParties = new HashSet<String>();
            for (int index = 0; index < relatedPartiesArray.length(); ++index) {
                JSONObject party = relatedPartiesArray.getJSONObject(index);
                String partyId = party.getString("relatedPartyId");
                String role = party.getString("relatedPartyRole");
                if (partyId.startsWith("NNVF")) {
                    if (role.equals("09")) continue;
                    // replaceAll treats NNVF as a regular expression and removes every occurrence,
                    // not only the leading one; example: NNVF123 becomes 123. Because the result
                    // is a set, two ids that strip to the same text collapse into one element.
                    prospectParties.add(partyId.replaceAll("NNVF", ""));
                    continue;
                }
                if (!partyId.startsWith("ENVF") || role.equals("09")) continue;
                existingParties.add(partyId.replaceAll("ENVF", ""));
            }
            kcontext.setVariable("prospectParties", prospectParties);
            kcontext.setVariable("existingParties", existingParties);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Copies a related party's names, relationship, first identifier and contact details from the
     * response into an ODMSRelatedPartyInformationParams, stores it as payloadDEODMSRelated and
     * prints every field. Keys absent from the response become empty strings through optString;
     * fields of address types that never appear stay at whatever the DTO holds by default.
     */
    public static void setRelatedPartyODMSData(ProcessContext kcontext, String odmsResponse) {
        try {
            ODMSRelatedPartyInformationParams odmsDTO = new ODMSRelatedPartyInformationParams();
            JSONObject odmsJSONObject = new JSONObject(odmsResponse);
            odmsDTO.setFirstName(odmsJSONObject.optString("firstName"));
            odmsDTO.setLastName(odmsJSONObject.optString("lastName"));
            odmsDTO.setRelationshipWithCompany(odmsJSONObject.optString("relationshipWithCompany"));
            JSONArray identityDetails = odmsJSONObject.optJSONArray("partyIdentifiers");
            // optJSONArray returns null when partyIdentifiers is missing and optJSONObject returns
            // null for an empty array; either way the next optString call throws and nothing is
            // stored. Only the first identifier is used, whatever its type.
            JSONObject identityJSONObject = identityDetails.optJSONObject(0);
            odmsDTO.setIdNumber(identityJSONObject.optString("identifierNumber"));
            odmsDTO.setExpirationDate(identityJSONObject.optString("expiryDate"));
            odmsDTO.setIssuedDate(identityJSONObject.optString("issuedDate"));
            odmsDTO.setIssuedCountry(identityJSONObject.optString("issuingCountry"));
            // The issued state is a fixed literal and is not read from the response.
            odmsDTO.setIssuedState("Dummy");
            odmsDTO.setIdentityType(identityJSONObject.optString("type"));
            JSONArray addressJSONArray = odmsJSONObject.optJSONArray("addresses");
            // A missing addresses array makes length throw here. Entries are matched by
            // communicationType, and when several share a type the last one in array order wins.
            for (int i = 0; i < addressJSONArray.length(); ++i) {
                JSONObject addressJSONObject = addressJSONArray.optJSONObject(i);
                if (addressJSONObject.optString("communicationType").equals("MailingAddress")) {
                    odmsDTO.setCity(addressJSONObject.optString("town"));
                    odmsDTO.setState(addressJSONObject.optString("countrySubdivision"));
                    odmsDTO.setZipCode(addressJSONObject.optString("postalOrZipCode"));
                    // Address lines are set only when addressFreeFormat has exactly two entries,
                    // from their addressLine keys in order; other counts leave them unset. A
                    // MailingAddress entry without addressFreeFormat throws, since optJSONArray
                    // returns null and length is called on it.
                    if (addressJSONObject.optJSONArray("addressFreeFormat").length() == 2) {
                        JSONArray addressFreeFormatArray = addressJSONObject.optJSONArray("addressFreeFormat");
                        odmsDTO.setAddressLine1(addressFreeFormatArray.optJSONObject(0).optString("addressLine"));
                        odmsDTO.setAddressLine2(addressFreeFormatArray.optJSONObject(1).optString("addressLine"));
                    }
                }
                if (addressJSONObject.optString("communicationType").equals("Mobile")) {
                    odmsDTO.setCountryCode(addressJSONObject.optString("iddPrefixPhone"));
                    odmsDTO.setPhoneNumber(addressJSONObject.optString("phoneNo"));
                }
                if (!addressJSONObject.optString("communicationType").equals("Email")) continue;
                odmsDTO.setEmailAddress(addressJSONObject.optString("electronicAddress"));
            }
            // Stored before the printing starts, so the console output shows the same object the
            // process now holds.
            kcontext.setVariable("payloadDEODMSRelated", odmsDTO);
            System.out.println("Related Party ODMS DTO Object Values");
            System.out.println("First Name : " + odmsDTO.getFirstName());
            System.out.println("Lase Name : " + odmsDTO.getLastName());
            System.out.println("Email Address : " + odmsDTO.getEmailAddress());
            System.out.println("Country Code : " + odmsDTO.getCountryCode());
            System.out.println("Phone Number : " + odmsDTO.getPhoneNumber());
            System.out.println("Relationship with Company : " + odmsDTO.getRelationshipWithCompany());
            System.out.println("Identity Type : " + odmsDTO.getIdentityType());
            System.out.println("Id Number : " + odmsDTO.getIdNumber());
            System.out.println("Issued Country : " + odmsDTO.getIssuedCountry());
            System.out.println("issued State : " + odmsDTO.getIssuedState());
            System.out.println("Issued Date : " + odmsDTO.getIssuedDate());
            System.out.println("Expiry Date : " + odmsDTO.getExpirationDate());
            System.out.println("Address Line1 : " + odmsDTO.getAddressLine1());
            System.out.println("Address Line2 : " + odmsDTO.getAddressLine2());
            System.out.println("City : " + odmsDTO.getCity());
            System.out.println("State : " + odmsDTO.getState());
            System.out.println("ZipCode : " + odmsDTO.getZipCode());
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Writes relationType once per entry in partyRelations, so after the loop it holds the last
     * entry's value. An empty array writes nothing and leaves any earlier relationType in place; a
     * missing partyRelations key makes length throw. setRelatedPartyMSData reads the variable this
     * sets.
     */
    public static void setRelatedPartyRelation(ProcessContext kcontext, String partyRelationsResponse) {
        try {
            JSONObject partyRelationsJSONObject = new JSONObject(partyRelationsResponse);
            JSONArray partyRelationsDetails = partyRelationsJSONObject.optJSONArray("partyRelations");
            for (int i = 0; i < partyRelationsDetails.length(); ++i) {
                JSONObject partyRelations = partyRelationsDetails.optJSONObject(i);
                kcontext.setVariable("relationType", partyRelations.optString("relationType"));
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Builds a PartyRelatedInformationParams from a party response, stores it as
     * payloadDEPartyMSRelated and prints its fields, and also sets the partyId variable. Unlike
     * setRelatedPartyODMSData, the relationship comes from the process variable rather than the
     * response, and identity data comes from a typed identifier instead of the first one.
     */
    public static void setRelatedPartyMSData(ProcessContext kcontext, String partyResponse) {
        try {
            PartyRelatedInformationParams partyDTO = new PartyRelatedInformationParams();
            JSONObject partyJSONObject = new JSONObject(partyResponse);
            // partyId is stored before anything else, so it is set even when a later step throws
            // and no DTO is stored.
            kcontext.setVariable("partyId", partyJSONObject.optString("partyId"));
            partyDTO.setFirstName(partyJSONObject.optString("firstName"));
            partyDTO.setLastName(partyJSONObject.optString("lastName"));
            // relationType must already be set by setRelatedPartyRelation; otherwise toString on
            // null throws here after partyId has been written.
            partyDTO.setRelationshipWithCompany(kcontext.getVariable("relationType").toString());
            JSONArray identityDetails = partyJSONObject.optJSONArray("partyIdentifiers");
            int i = 0;
            // Scans every identifier; each Driver License or Passport entry overwrites the
            // previous one, so the last such entry in array order wins. Other types are ignored,
            // and with none of these types the identity fields stay unset. A missing
            // partyIdentifiers array throws at the length check.
            while (true) {
                JSONObject identityJSONObject;
                String identifierType;
                if (i >= identityDetails.length()) break;
                identityJSONObject = identityDetails.optJSONObject(i);
                identifierType = identityJSONObject.optString("type");
                if (identifierType.equals("Driver License") || identifierType.equals("Passport")) {
                    partyDTO.setIdNumber(identityJSONObject.optString("identifierNumber"));
                    partyDTO.setExpirationDate(identityJSONObject.optString("expiryDate"));
                    partyDTO.setIssueDate(identityJSONObject.optString("issuedDate"));
                    partyDTO.setIssuedCountry(identityJSONObject.optString("issuingCountry"));
                    partyDTO.setIssuedState("Dummy");
                    partyDTO.setIdentityType(identityJSONObject.optString("type"));
                }
                ++i;
            }
            JSONArray addressJSONArray = partyJSONObject.optJSONArray("addresses");
            for (int j = 0; j < addressJSONArray.length(); ++j) {
                JSONObject addressJSONObject = addressJSONArray.optJSONObject(j);
                if (addressJSONObject.optString("communicationType").equals("MailingAddress")) {
                    partyDTO.setCity(addressJSONObject.optString("town"));
                    partyDTO.setState(addressJSONObject.optString("countrySubdivision"));
                    partyDTO.setZipCode(addressJSONObject.optString("postalOrZipCode"));
                    // Unlike setRelatedPartyODMSData, address lines come from buildingName and
                    // streetName rather than from addressFreeFormat, so a mailing address never
                    // throws over a missing free-format array.
                    partyDTO.setAddressLine1(addressJSONObject.optString("buildingName"));
                    partyDTO.setAddressLine2(addressJSONObject.optString("streetName"));
                }
                if (addressJSONObject.optString("communicationType").equals("Mobile")) {
                    partyDTO.setCountryCode(addressJSONObject.optString("iddPrefixPhone"));
                    partyDTO.setPhoneNumber(addressJSONObject.optString("phoneNo"));
                }
                // Mobile and Email entries overwrite earlier ones of the same type, so the last
                // entry of each type wins.
                if (!addressJSONObject.optString("communicationType").equals("Email")) continue;
                partyDTO.setEmailAddress(addressJSONObject.optString("electronicAddress"));
            }
            kcontext.setVariable("payloadDEPartyMSRelated", partyDTO);
            System.out.println("Related Party PartyMS DTO Object Values");
            System.out.println("First Name : " + partyDTO.getFirstName());
            System.out.println("Lase Name : " + partyDTO.getLastName());
            System.out.println("Email Address : " + partyDTO.getEmailAddress());
            System.out.println("Country Code : " + partyDTO.getCountryCode());
            System.out.println("Phone Number : " + partyDTO.getPhoneNumber());
            System.out.println("Relationship with Company : " + partyDTO.getRelationshipWithCompany());
            System.out.println("Identity Type : " + partyDTO.getIdentityType());
            System.out.println("Id Number : " + partyDTO.getIdNumber());
            System.out.println("Issued Country : " + partyDTO.getIssuedCountry());
            System.out.println("Issued State : " + partyDTO.getIssuedState());
            System.out.println("Issued Date : " + partyDTO.getIssueDate());
            System.out.println("Expiry Date : " + partyDTO.getExpirationDate());
            System.out.println("Address Line1 : " + partyDTO.getAddressLine1());
            System.out.println("Address Line2 : " + partyDTO.getAddressLine2());
            System.out.println("City : " + partyDTO.getCity());
            System.out.println("State : " + partyDTO.getState());
            System.out.println("ZipCode : " + partyDTO.getZipCode());
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Finds the entry of riskscoreCardDataMap whose key equals partyId ignoring case, parses its
     * JSON value, and fills SMERiskScoreParams plus the JSON string riskScoreCardValues. A value
     * holding OrganisationRiskScoreInputs yields bureau score, bank relationship and years of
     * operation; one holding IndividualRiskScoreInputs yields bureau score, bank relationship and
     * age. Organisation wins when both keys exist. partyType is also set.
     */
    public static void formatSMERiskScoreCardInput(ProcessContext kcontext, String partyId) {
        try {
            SMERiskScoreParams smeRiskParams = new SMERiskScoreParams();
            // The raw HashMap cast means entries are read as strings when iterated; a value that
            // is not a String throws ClassCastException inside the loop and is printed.
            Map<String, String> riskscoreCardDataMap = (HashMap) kcontext.getVariable("riskscoreCardDataMap");
            JSONObject input = new JSONObject();
            String currentPartyId = partyId.toString();
            // An empty map writes neither SMERiskScoreParams nor riskScoreCardValues. A null map
            // throws on isEmpty and is printed.
            if (!riskscoreCardDataMap.isEmpty()) {
                for (Map.Entry<String, String> entry : riskscoreCardDataMap.entrySet()) {
                    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    // Keys differing only in case all match, and every match writes into the same
                    // params and input objects, so a later match overwrites fields of an earlier
                    // one; HashMap iteration order then decides which values win.
                    if (!currentPartyId.equalsIgnoreCase(entry.getKey())) continue;
                    System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue() + " currentPartyId is = " + currentPartyId);
                    JSONObject riskScore = new JSONObject(entry.getValue());
                    if (riskScore.has("OrganisationRiskScoreInputs")) {
                        System.out.println("Inside OrganisationRiskScoreInputs");
                        JSONObject orgRiskScoreCardInputs = riskScore.getJSONObject("OrganisationRiskScoreInputs");
                        smeRiskParams.setPartyType("Organisation");
                        kcontext.setVariable("partyType", "Organisation");
                        // A field is used only when present and non-empty after toString; absent
                        // or empty fields leave the params field at its default and add no key to
                        // input.
                        if (orgRiskScoreCardInputs.has("companyBureauScore") && !orgRiskScoreCardInputs.get("companyBureauScore").toString().isEmpty()) {
                            // Integer.parseInt needs plain integer text, so a value such as 700.5
                            // throws NumberFormatException, which aborts the method before either
                            // variable is stored.
                            smeRiskParams.setCompanyBureauScore(Integer.parseInt(orgRiskScoreCardInputs.get("companyBureauScore").toString()));
                            // The company score goes under bureauScore, the same key the
                            // individual branch uses, so riskScoreCardValues has one key for
                            // either party type.
                            input.put("bureauScore",orgRiskScoreCardInputs.get("companyBureauScore").toString());
                            System.out.println("company's companyBureauScore : " + orgRiskScoreCardInputs.get("companyBureauScore").toString());
                        }
                        if (orgRiskScoreCardInputs.has("relationshipWithBank") && !orgRiskScoreCardInputs.get("relationshipWithBank").toString().isEmpty()) {
                            smeRiskParams.setRelationshipWithBank(Integer.parseInt(orgRiskScoreCardInputs.get("relationshipWithBank").toString()));
                            input.put("relationshipWithBank", orgRiskScoreCardInputs.get("relationshipWithBank").toString());
                            System.out.println("company relation with bank : " + orgRiskScoreCardInputs.get("relationshipWithBank").toString());
                        }
                        if (orgRiskScoreCardInputs.has("yearsOfOperation") && !orgRiskScoreCardInputs.get("yearsOfOperation").toString().isEmpty()) {
                            smeRiskParams.setYearsOfOperation(Integer.parseInt(orgRiskScoreCardInputs.get("yearsOfOperation").toString()));
                            input.put("yearsOfOperation",orgRiskScoreCardInputs.get("yearsOfOperation").toString());
                            System.out.println("company years of operation : " + orgRiskScoreCardInputs.get("yearsOfOperation").toString());
                        }
                    } else if (riskScore.has("IndividualRiskScoreInputs")) {
                        System.out.println("Inside IndividualRiskScoreInputs");
                        JSONObject indRiskScoreCardInputs = riskScore.getJSONObject("IndividualRiskScoreInputs");
                        smeRiskParams.setPartyType("Individual");
                        kcontext.setVariable("partyType", "Individual");
                        if (indRiskScoreCardInputs.has("partyBureauScore") && !indRiskScoreCardInputs.get("partyBureauScore").toString().isEmpty()) {
                            smeRiskParams.setPartyBureauScore(Integer.parseInt(indRiskScoreCardInputs.get("partyBureauScore").toString()));
                            input.put("bureauScore", indRiskScoreCardInputs.get("partyBureauScore").toString());
                            System.out.println("indvl partyBureauScore : " + indRiskScoreCardInputs.get("partyBureauScore").toString());
                        }
                        if (indRiskScoreCardInputs.has("relationshipWithBank") && !indRiskScoreCardInputs.get("relationshipWithBank").toString().isEmpty()) {
                            smeRiskParams.setRelationshipWithBank(Integer.parseInt(indRiskScoreCardInputs.get("relationshipWithBank").toString()));
                            input.put("relationshipWithBank",indRiskScoreCardInputs.get("relationshipWithBank").toString());
                            System.out.println("indivl relation with bank: " + indRiskScoreCardInputs.get("relationshipWithBank").toString());
                        }
                        if (indRiskScoreCardInputs.has("age") && !indRiskScoreCardInputs.get("age").toString().isEmpty()) {
                            smeRiskParams.setPartyAge(Integer.parseInt(indRiskScoreCardInputs.get("age").toString()));
                            input.put("age", indRiskScoreCardInputs.get("age").toString());
                            System.out.println("indivl age : " + indRiskScoreCardInputs.get("age").toString());
                        }
                    }
                    System.out.println("smeRiskParams getCompanyBureauScore: " + smeRiskParams.getCompanyBureauScore());
                    System.out.println("smeRiskParams getRelationshipWithBank: " + smeRiskParams.getRelationshipWithBank());
                    System.out.println("smeRiskParams getPartyAge : " + smeRiskParams.getPartyAge());
                    System.out.println("smeRiskParams getPartyBureauScore : " + smeRiskParams.getPartyBureauScore());
                    System.out.println("smeRiskParams getYearsOfOperation : " + smeRiskParams.getYearsOfOperation());
                    System.out.println("smeRiskParams getPartyType : " + smeRiskParams.getPartyType());
                }
                // Both variables are set even when no key matched: SMERiskScoreParams is then a
                // freshly built object and riskScoreCardValues is "{}".
                kcontext.setVariable("SMERiskScoreParams", smeRiskParams);
                kcontext.setVariable("riskScoreCardValues", input.toString());
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Parses scoreCardData and copies each non-empty ScoreCardInputs field into an
     * SMECreditScoreParams stored as params, and most of them as strings into the map
     * scoreCardValues; productIdentifier and managementAssessment go only into params. Integer
     * fields use Integer.parseInt and ratios use Double.valueOf, so malformed numbers abort with
     * neither variable stored. Without ScoreCardInputs both are stored empty.
     */
    public static void formatSMECreditScoreCardInput(ProcessContext kcontext) {
        try {
            SMECreditScoreParams smeCreditParams = new SMECreditScoreParams();
            // scoreCardData must be set, since toString on a null variable throws before anything
            // is stored.
            JSONObject data = new JSONObject(kcontext.getVariable("scoreCardData").toString());
            Map<String, String> scoreCardValue = new HashMap<String, String>();
            if (data.has("ScoreCardInputs")) {
                JSONObject input = data.getJSONObject("ScoreCardInputs");
                if (input.has("productIdentifier") && !input.get("productIdentifier").toString().isEmpty()) {
                    smeCreditParams.setProductIdentifier(input.get("productIdentifier").toString());
                }
                if (input.has("companyBureauScore") && !input.get("companyBureauScore").toString().isEmpty()) {
                    scoreCardValue.put("companyBureauScore", input.get("companyBureauScore").toString());
                    smeCreditParams.setCompanyBureauScore(Integer.parseInt(input.get("companyBureauScore").toString()));
                }
                if (input.has("partyBureauScore") && !input.get("partyBureauScore").toString().isEmpty()) {
                    scoreCardValue.put("partyBureauScore", input.get("partyBureauScore").toString());
                    smeCreditParams.setPartyBureauScore(Integer.parseInt(input.get("partyBureauScore").toString()));
                }
                if (input.has("relationshipWithBank") && !input.get("relationshipWithBank").toString().isEmpty()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // relationshipWithBank arrives as a yyyy-MM-dd start date and is turned into
                    // whole years; the stored value in both params and scoreCardValues is that
                    // count, not the date.
                    Date givenDate = dateFormat.parse(input.get("relationshipWithBank").toString());
                    Date currentdate = new Date();
                    Calendar start = Calendar.getInstance();
                    Calendar now = Calendar.getInstance();
                    start.setTime(givenDate);
                    now.setTime(currentdate);
                    // This counts completed years. For example, a start year three years back whose
                    // month and day (July 19) are later than today's (May 30) gives 3 - 1 = 2.
                    int diff = now.get(Calendar.YEAR) - start.get(Calendar.YEAR);
                    // MONTH is zero-based, but both sides use it the same way, and multiplying by
                    // 100 keeps a day of at most 31 from spilling into the month part, so the sum
                    // orders dates within a year.
                    if (start.get(Calendar.MONTH) * 100 + start.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)) {
                        --diff;
                    }
                    smeCreditParams.setRelationshipWithBank(diff);
                    // The map holds the computed year count as text, so scoreCardValues differs
                    // from the raw input for this key only.
                    scoreCardValue.put("relationshipWithBank", String.valueOf(diff));
                }
                if (input.has("yearsOfEmployment") && !input.get("yearsOfEmployment").toString().isEmpty()) {
                    scoreCardValue.put("yearsOfEmployment", input.get("yearsOfEmployment").toString());
                    smeCreditParams.setYearsOfEmployment(Integer.parseInt(input.get("yearsOfEmployment").toString()));
                }
                if (input.has("managementAssessment") && !input.get("managementAssessment").toString().isEmpty()) {
                    smeCreditParams.setManagementAssessment(input.get("managementAssessment").toString());
                }
                if (input.has("dSCR") && !input.get("dSCR").toString().isEmpty()) {
                    scoreCardValue.put("dSCR", input.get("dSCR").toString());
                    smeCreditParams.setDebtServiceCoverRatio(Double.valueOf(input.get("dSCR").toString()));
                }
                if (input.has("financialLeverage") && !input.get("financialLeverage").toString().isEmpty()) {
                    scoreCardValue.put("financialLeverage", input.get("financialLeverage").toString());
                    smeCreditParams.setFinancialLeverage(Double.valueOf(input.get("financialLeverage").toString()));
                }
                if (input.has("netProfitMargin") && !input.get("netProfitMargin").toString().isEmpty()) {
                    scoreCardValue.put("netProfitMargin", input.get("netProfitMargin").toString());
                    smeCreditParams.setNetProfitMargin(Double.valueOf(input.get("netProfitMargin").toString()));
                }
                if (input.has("operatingMargin") && !input.get("operatingMargin").toString().isEmpty()) {
                    scoreCardValue.put("operatingMargin", input.get("operatingMargin").toString());
                    smeCreditParams.setOperatingMargin(Double.valueOf(input.get("operatingMargin").toString()));
                }
                if (input.has("currentRatio") && !input.get("currentRatio").toString().isEmpty()) {
                    scoreCardValue.put("currentRatio", input.get("currentRatio").toString());
                    smeCreditParams.setCurrentRatio(Double.valueOf(input.get("currentRatio").toString()));
                }
            }
            kcontext.setVariable("scoreCardValues", scoreCardValue);
            kcontext.setVariable("params", smeCreditParams);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Builds the same SMECreditScoreParams as formatSMECreditScoreCardInput, stored as
     * ScoreCardParams, without the string map, and also stores productIdentifier as its own
     * variable. A null scoreCardData is allowed and gives params with no fields set. It then wraps
     * totalCreditScore in an SMECreditScoreOutput stored as totalScore.
     */
    public static void formatSMECreditDecisionInput(ProcessContext kcontext) {
        try {
            SMECreditScoreParams smeCreditParams = new SMECreditScoreParams();
            if (kcontext.getVariable("scoreCardData") != null) {
                JSONObject data = new JSONObject(kcontext.getVariable("scoreCardData").toString());
                if (data.has("ScoreCardInputs")) {
                    JSONObject input = data.getJSONObject("ScoreCardInputs");
                    if (input.has("productIdentifier") && !input.get("productIdentifier").toString().isEmpty()) {
                        smeCreditParams.setProductIdentifier(input.get("productIdentifier").toString());
                        // productIdentifier is stored only when present and non-empty, so an
                        // earlier value of that variable survives otherwise.
                        kcontext.setVariable("productIdentifier", input.get("productIdentifier").toString());
                    }
                    if (input.has("companyBureauScore") && !input.get("companyBureauScore").toString().isEmpty()) {
                        smeCreditParams.setCompanyBureauScore(Integer.parseInt(input.get("companyBureauScore").toString()));
                    }
                    if (input.has("partyBureauScore") && !input.get("partyBureauScore").toString().isEmpty()) {
                        smeCreditParams.setPartyBureauScore(Integer.parseInt(input.get("partyBureauScore").toString()));
                    }
                    if (input.has("relationshipWithBank") && !input.get("relationshipWithBank").toString().isEmpty()) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date givenDate = dateFormat.parse(input.get("relationshipWithBank").toString());
                        Date currentdate = new Date();
                        Calendar start = Calendar.getInstance();
                        Calendar now = Calendar.getInstance();
                        start.setTime(givenDate);
                        now.setTime(currentdate);
                        // Same completed-years rule as in formatSMECreditScoreCardInput.
                        int diff = now.get(Calendar.YEAR) - start.get(Calendar.YEAR);
                        if (start.get(Calendar.MONTH) * 100 + start.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)) {
                            --diff;
                        }
                        smeCreditParams.setRelationshipWithBank(diff);
                    }
                    if (input.has("yearsOfEmployment") && !input.get("yearsOfEmployment").toString().isEmpty()) {
                        smeCreditParams.setYearsOfEmployment(Integer.parseInt(input.get("yearsOfEmployment").toString()));
                    }
                    if (input.has("managementAssessment") && !input.get("managementAssessment").toString().isEmpty()) {
                        smeCreditParams.setManagementAssessment(input.get("managementAssessment").toString());
                    }
                    if (input.has("dSCR") && !input.get("dSCR").toString().isEmpty()) {
                        smeCreditParams.setDebtServiceCoverRatio(Double.valueOf(input.get("dSCR").toString()));
                    }
                    if (input.has("financialLeverage") && !input.get("financialLeverage").toString().isEmpty()) {
                        smeCreditParams.setFinancialLeverage(Double.valueOf(input.get("financialLeverage").toString()));
                    }
                    if (input.has("netProfitMargin") && !input.get("netProfitMargin").toString().isEmpty()) {
                        smeCreditParams.setNetProfitMargin(Double.valueOf(input.get("netProfitMargin").toString()));
                    }
                    if (input.has("operatingMargin") && !input.get("operatingMargin").toString().isEmpty()) {
                        smeCreditParams.setOperatingMargin(Double.valueOf(input.get("operatingMargin").toString()));
                    }
                    if (input.has("currentRatio") && !input.get("currentRatio").toString().isEmpty()) {
                        smeCreditParams.setCurrentRatio(Double.valueOf(input.get("currentRatio").toString()));
                    }
                }
            }
            // ScoreCardParams is stored before totalCreditScore is read, so a missing or
            // non-integer score still leaves the params in place but sets no totalScore.
            kcontext.setVariable("ScoreCardParams", smeCreditParams);
            SMECreditScoreOutput scoreOutput = new SMECreditScoreOutput();
            scoreOutput.setTotalScore(Integer.parseInt(kcontext.getVariable("totalCreditScore").toString()));
            kcontext.setVariable("totalScore", scoreOutput);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Builds payloadMap, a map of string fields for saving a credit decision: facilityId,
     * requestId, decisionDate, expiryDate and totalScore, then decision fields chosen by
     * decisionStatus. facilityId, requestId and decisionStatus must be set, or toString on null
     * throws and payloadMap is not stored. decisionStatusID is also set to the chosen id.
     */
    public static void formatInputForSMESaveDecisionStatusTask(ProcessContext kcontext) {
        try {
            Map<String, String> payloadMap = new HashMap<String, String>();
            payloadMap.put("facilityId", kcontext.getVariable("facilityId").toString());
            payloadMap.put("requestId", kcontext.getVariable("requestId").toString());
            Date currentdate = new Date();
            String decisionDateString = new SimpleDateFormat("yyyy-MM-dd").format(currentdate);
            payloadMap.put("decisionDate", decisionDateString);
            Calendar expiry = Calendar.getInstance();
            // The expiry date is 30 calendar days from today. decisionDate is today's date in the
            // same yyyy-MM-dd format.
            expiry.add(Calendar.DAY_OF_MONTH, 30);
            String expiryDateString = new SimpleDateFormat("yyyy-MM-dd").format(expiry.getTime());
            payloadMap.put("expiryDate", expiryDateString);
            // A missing totalCreditScore is sent as "0" rather than left out of the map.
            if (kcontext.getVariable("totalCreditScore") != null) {
                payloadMap.put("totalScore", kcontext.getVariable("totalCreditScore").toString());
            } else {
                payloadMap.put("totalScore", "0");
            }
            String status = kcontext.getVariable("decisionStatus").toString();
            // Matching ignores case. "Auto Approved" gives decisionId "07", "Auto Declined" gives
            // "08" with approvedAmount "0", and any other status gives "09" with finalDecision
            // "false". These ids line up with checkCreditDecision, which accepts "07" and "08" as
            // final decisions but not "09".
            if (status.equalsIgnoreCase("Auto Approved")) {
                payloadMap.put("decisionId", "07");
                payloadMap.put("approverUserId", "System Approver");
                payloadMap.put("decisionComment", "");
                payloadMap.put("finalDecision", "true");
                kcontext.setVariable("decisionStatusID", "07");
                // approvedAmount and currencyId are added only when their variables are set, so an
                // approval payload may lack either key.
                if (kcontext.getVariable("totalAmount") != null) {
                    payloadMap.put("approvedAmount", kcontext.getVariable("totalAmount").toString());
                }
                if (kcontext.getVariable("currencyId") != null) {
                    payloadMap.put("currencyId", kcontext.getVariable("currencyId").toString());
                }
            } else if (status.equalsIgnoreCase("Auto Declined")) {
                payloadMap.put("decisionId", "08");
                payloadMap.put("approverUserId", "System Approver");
                payloadMap.put("decisionComment", "");
                payloadMap.put("finalDecision", "true");
                kcontext.setVariable("decisionStatusID", "08");
                payloadMap.put("approvedAmount", "0");
            } else {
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
     * Collects every relatedPartyId into partyList as a set, so duplicates collapse and array
     * order is not kept; unlike setParties no prefix or role filtering is applied. A missing
     * relatedPartyId throws and leaves partyList unset.
     */
    public static void setPartyIdList(ProcessContext kcontext, String getRelatedPartyResult) {
        try {
            Set<String> relatedPartyIdList = new HashSet<String>();
            JSONObject partyResponseJSON = new JSONObject(getRelatedPartyResult);
            JSONArray relatedParties = partyResponseJSON.getJSONArray("relatedParties");
            for (int i = 0; i < relatedParties.length(); ++i) {
                JSONObject currentObj = relatedParties.getJSONObject(i);
                String partyID = currentObj.get("relatedPartyId").toString();
                relatedPartyIdList.add(partyID);
            }
            kcontext.setVariable("partyList", relatedPartyIdList);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Fills an ODMSPartyInformationParams for the company from the response, stores it as
     * payloadDEODMSCompany and prints its fields. Industry and sub-industry texts are upper-cased;
     * yearsInBusiness comes from registrationDate through calculateYearsInBusiness and is an empty
     * string when no date is given. Only the first partyIdentifiers entry supplies expiryDate and
     * taxId.
     */
    public static void setCompanyPartyODMSData(ProcessContext kcontext, String odmsResponse) {
        try {
            int i;
            ODMSPartyInformationParams odmsCompanyDTO = new ODMSPartyInformationParams();
            JSONObject odmsJSONObject = new JSONObject(odmsResponse);
            odmsCompanyDTO.setCompanyName(odmsJSONObject.optString("entityName"));
            odmsCompanyDTO.setCompanyType(odmsJSONObject.optString("organisationLegalType"));
            // optString yields an empty string for a missing key, so toUpperCase always has a
            // string to work on.
            odmsCompanyDTO.setIndustryType(odmsJSONObject.optString("industryType").toUpperCase());
            odmsCompanyDTO.setSubIndustryType(odmsJSONObject.optString("subIndustryType").toUpperCase());
            odmsCompanyDTO.setCountryOfIncorporation(odmsJSONObject.optString("incorporationCountry"));
            String registrationDate = odmsJSONObject.optString("registrationDate");
            String yearsInBusiness = "";
            if (!registrationDate.isEmpty()) {
                yearsInBusiness = String.valueOf(calculateYearsInBusiness(registrationDate));
            }
            odmsCompanyDTO.setYearsInBusiness(yearsInBusiness);
            odmsCompanyDTO.setRegistrationId(odmsJSONObject.optString("registrationId"));
            odmsCompanyDTO.setRegistrationDate(registrationDate);
            JSONArray partyIdentifiersDetails = odmsJSONObject.optJSONArray("partyIdentifiers");
            // optJSONObject returns null when partyIdentifiers is missing or empty, and the next
            // optString call then throws, so nothing is stored.
            JSONObject partyIdentifiersJSONObject = partyIdentifiersDetails.optJSONObject(0);
            odmsCompanyDTO.setExpiryDate(partyIdentifiersJSONObject.optString("expiryDate"));
            odmsCompanyDTO.setTaxId(partyIdentifiersJSONObject.optString("taxId"));
            JSONArray addressJSONArray = odmsJSONObject.optJSONArray("addresses");
            for (i = 0; i < addressJSONArray.length(); ++i) {
                JSONObject addressJSONObject = addressJSONArray.optJSONObject(i);
                if (addressJSONObject.optString("communicationType").equals("MailingAddress")) {
                    // A MailingAddress entry without addressFreeFormat throws here and aborts the
                    // method. With a free-format array of any length other than two, the address
                    // lines stay unset but country, state, city and zip are still taken.
                    if (addressJSONObject.optJSONArray("addressFreeFormat").length() == 2) {
                        JSONArray addressFreeFormatArray = addressJSONObject.optJSONArray("addressFreeFormat");
                        odmsCompanyDTO.setCompanyAddressLine1(addressFreeFormatArray.optJSONObject(0).optString("addressLine"));
                        odmsCompanyDTO.setCompanyAddressLine2(addressFreeFormatArray.optJSONObject(1).optString("addressLine"));
                    }
                    odmsCompanyDTO.setCountry(addressJSONObject.optString("countryCode"));
                    odmsCompanyDTO.setState(addressJSONObject.optString("countrySubdivision"));
                    odmsCompanyDTO.setCity(addressJSONObject.optString("town"));
                    odmsCompanyDTO.setZipCode(addressJSONObject.optString("postalOrZipCode"));
                }
            }
            JSONArray contactsJSONArray = odmsJSONObject.optJSONArray("contacts");
            // Each contact overwrites countryCode and phoneNumber, so the last contact wins. A
            // missing contacts array makes length throw after the address data is filled, and
            // nothing is stored.
            for (i = 0; i < contactsJSONArray.length(); ++i) {
                JSONObject contactsJSONObject = contactsJSONArray.optJSONObject(i);
                odmsCompanyDTO.setCountryCode(contactsJSONObject.optString("code"));
                odmsCompanyDTO.setPhoneNumber(contactsJSONObject.optString("number"));
            }
            kcontext.setVariable("payloadDEODMSCompany", odmsCompanyDTO);
            System.out.println("Company ODMS DTO Object Values");
            System.out.println("Company Name : " + odmsCompanyDTO.getCompanyName());
            System.out.println("Company Type : " + odmsCompanyDTO.getCompanyType());
            System.out.println("Industry Type : " + odmsCompanyDTO.getIndustryType());
            System.out.println("Sub-Industry Type : " + odmsCompanyDTO.getSubIndustryType());
            System.out.println("Contry of Incorporation : " + odmsCompanyDTO.getCountryOfIncorporation());
            System.out.println("Years In Business : " + odmsCompanyDTO.getYearsInBusiness());
            System.out.println("Registration Id : " + odmsCompanyDTO.getRegistrationId());
            System.out.println("Registration Date : " + odmsCompanyDTO.getRegistrationDate());
            System.out.println("Expiry Date : " + odmsCompanyDTO.getExpiryDate());
            System.out.println("TaxId : " + odmsCompanyDTO.getTaxId());
            System.out.println("AddressLine 1 : " + odmsCompanyDTO.getCompanyAddressLine1());
            System.out.println("AddressLine 2 : " + odmsCompanyDTO.getCompanyAddressLine2());
            System.out.println("Country : " + odmsCompanyDTO.getCountry());
            System.out.println("State : " + odmsCompanyDTO.getState());
            System.out.println("City : " + odmsCompanyDTO.getCity());
            System.out.println("ZipCode : " + odmsCompanyDTO.getZipCode());
            System.out.println("Country code : " + odmsCompanyDTO.getCountryCode());
            System.out.println("Phone Number : " + odmsCompanyDTO.getPhoneNumber());
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * The argument is a yyyy-MM-dd date. The return value is whole 365-day years from that date to
     * today.
     */
    public static int calculateYearsInBusiness(String startDate) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdfObject = new SimpleDateFormat(pattern);
        try {
            Date firstDate = sdfObject.parse(startDate);
            // Today is formatted and parsed back so that it becomes local midnight, like the
            // parsed start date, and the time of day does not affect the difference.
            Date secondDate = sdfObject.parse(sdfObject.format(new Date()));
            long millisecondsDiff = secondDate.getTime() - firstDate.getTime();
            // 31536000000 is 365 days in milliseconds; leap days are not counted, so a span that
            // crosses one reaches a year a day before the anniversary. Integer division truncates:
            // a start date 730 days ago gives 2, and 729 days gives 1; a start date after today
            // gives 0 or less.
            int yearsDiff = (int) (millisecondsDiff / 31536000000L);
            return yearsDiff;
        } catch (Exception e) {
            System.out.println("Exception :: " + e);
            // A parse failure returns 0, the same value as a start date less than a year ago.
            return 0;
        }
    }

    /**
     * Stores two lookup maps from classification codes to display names: industryMap for codes
     * whose number ends in 00 and subIndustryMap for the rest. Among these codes, only the
     * industryMap ones end in 0, which is the test setCompanyPartyMSData uses to pick a map, so
     * this method must run before it. It has no try block.
     */
    public static void setIndustryReferenceData(ProcessContext kcontext) {
        HashMap<String, String> industryTypeMap = new HashMap<String, String>();
        industryTypeMap.put("INDUSTRY-100", "Agriculture, Forestry And Fishing");
        industryTypeMap.put("INDUSTRY-200", "Mining");
        industryTypeMap.put("INDUSTRY-300", "Construction");
        industryTypeMap.put("INDUSTRY-400", "Manufacturing");
        industryTypeMap.put("INDUSTRY-500", "Transportation And Communications");
        industryTypeMap.put("INDUSTRY-600", "Wholesale Trade");
        industryTypeMap.put("INDUSTRY-700", "Retail Trade");
        industryTypeMap.put("INDUSTRY-800", "Finance, Insurance And Real Estate");
        industryTypeMap.put("INDUSTRY-900", "Services");
        industryTypeMap.put("INDUSTRY-1000", "Public Administration");
        kcontext.setVariable("industryMap", industryTypeMap);
        HashMap<String, String> subIndustryTypeMap = new HashMap<String, String>();
        subIndustryTypeMap.put("INDUSTRY-101", "Crops");
        subIndustryTypeMap.put("INDUSTRY-102", "Livestock And Animal Specialties");
        subIndustryTypeMap.put("INDUSTRY-103", "Agricultural Services");
        subIndustryTypeMap.put("INDUSTRY-201", "Metal Mining");
        subIndustryTypeMap.put("INDUSTRY-202", "Coal Mining");
        subIndustryTypeMap.put("INDUSTRY-203", "Oil and Gas Extraction");
        subIndustryTypeMap.put("INDUSTRY-301", "Residential Construction");
        subIndustryTypeMap.put("INDUSTRY-302", "Industrial Buildings and Warehouses");
        subIndustryTypeMap.put("INDUSTRY-303", "Highway and Street Construction");
        subIndustryTypeMap.put("INDUSTRY-401", "Meat Packing Plants");
        subIndustryTypeMap.put("INDUSTRY-402", "Canned Specialties");
        subIndustryTypeMap.put("INDUSTRY-403", "Rice Milling");
        subIndustryTypeMap.put("INDUSTRY-501", "Railroad Transportation");
        subIndustryTypeMap.put("INDUSTRY-502", "Motor Freight Transportation");
        subIndustryTypeMap.put("INDUSTRY-601", "Furniture");
        subIndustryTypeMap.put("INDUSTRY-602", "Homefurnishings");
        subIndustryTypeMap.put("INDUSTRY-603", "Office Equipment");
        subIndustryTypeMap.put("INDUSTRY-701", "Hardware Stores");
        subIndustryTypeMap.put("INDUSTRY-702", "Department Stores");
        subIndustryTypeMap.put("INDUSTRY-703", "Grocery Stores");
        subIndustryTypeMap.put("INDUSTRY-801", "Depository Institutions");
        subIndustryTypeMap.put("INDUSTRY-802", "Loan Brokers");
        subIndustryTypeMap.put("INDUSTRY-803", "Insurance Carriers");
        subIndustryTypeMap.put("INDUSTRY-901", "Arts, Entertainment, and Recreation");
        subIndustryTypeMap.put("INDUSTRY-902", "Accommodation and Food Services");
        subIndustryTypeMap.put("INDUSTRY-903", "Other Services");
        subIndustryTypeMap.put("INDUSTRY-1001", "Executive Offices");
        subIndustryTypeMap.put("INDUSTRY-1002", "Legal Counsel and Prosecution");
        subIndustryTypeMap.put("INDUSTRY-1003", "National Security");
        kcontext.setVariable("subIndustryMap", subIndustryTypeMap);
    }

    /**
     * Reads partyResponse and stores the contactPartyRef of the first contactReferences entry as
     * companyContactPartyId. A missing or empty array makes optJSONObject or the next call throw,
     * and the variable stays unset; a missing contactPartyRef stores an empty string.
     */
    public static void setCompanyContactpartyId(ProcessContext kcontext) {
        try {
            JSONObject partyCompanyJSONObject = new JSONObject(kcontext.getVariable("partyResponse").toString());
            JSONArray contactReferencesArray = partyCompanyJSONObject.optJSONArray("contactReferences");
            JSONObject contactReferencesJSONObject = contactReferencesArray.optJSONObject(0);
            kcontext.setVariable("companyContactPartyId", contactReferencesJSONObject.optString("contactPartyRef"));
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Builds a PartyInformationParams for the company from a party response, stores it as
     * payloadDEPartyMSCompany and prints its fields; it also sets partyId first. Industry names
     * come from industryMap and subIndustryMap, and years in business from dateOfIncorporation
     * through calculateYearsInBusiness, with an empty string when there is no date.
     */
    public static void setCompanyPartyMSData(ProcessContext kcontext, String partyResponse) {
        try {
            PartyInformationParams partyCompanyDTO = new PartyInformationParams();
            JSONObject partyCompanyJSONObject = new JSONObject(partyResponse);
            kcontext.setVariable("partyId", partyCompanyJSONObject.optString("partyId"));
            partyCompanyDTO.setCompanyName(partyCompanyJSONObject.optString("entityName"));
            partyCompanyDTO.setCompanyType(partyCompanyJSONObject.optString("organisationLegalType"));
            JSONArray classificationsArray = partyCompanyJSONObject.optJSONArray("classifications");
            for (int i = 0; i < classificationsArray.length(); ++i) {
                JSONObject classificationJSONObject = classificationsArray.optJSONObject(i);
                String classificationCodeValue = classificationJSONObject.optString("classificationCode");
                // Codes starting with INDUSTRY and ending in 0 are looked up in industryMap, other
                // INDUSTRY codes in subIndustryMap. Example: INDUSTRY-400 gives MANUFACTURING and
                // INDUSTRY-403 gives RICE MILLING. A code absent from its map returns null,
                // toUpperCase then throws, and the method stops without storing the DTO.
                if (classificationCodeValue.startsWith("INDUSTRY") && classificationCodeValue.endsWith("0")) {
                    System.out.println("Industry Type value fetching");
                    System.out.println("classificationCodeValue " + classificationCodeValue);
                    HashMap<String, String> industryMap = (HashMap) kcontext.getVariable("industryMap");
                    System.out.println("industryMap output :: " + industryMap);
                    String industryType = industryMap.get(classificationCodeValue);
                    partyCompanyDTO.setIndustryType(industryType.toUpperCase());
                }
                // The inverse test of the one above, so each INDUSTRY code goes through exactly
                // one lookup; codes without the INDUSTRY prefix skip both.
                if (!classificationCodeValue.startsWith("INDUSTRY") || classificationCodeValue.endsWith("0")) continue;
                System.out.println("Sub-Industry Type value fetching");
                System.out.println("classificationCodeValue " + classificationCodeValue);
                HashMap<String, String> subIndustryMap = (HashMap) kcontext.getVariable("subIndustryMap");
                System.out.println("subIndustryMap output :: " + subIndustryMap);
                String subIndustryType = subIndustryMap.get(classificationCodeValue);
                partyCompanyDTO.setSubIndustryType(subIndustryType.toUpperCase());
            }
            partyCompanyDTO.setCountryOfIncorporation(partyCompanyJSONObject.optString("incorporationCountry"));
            partyCompanyDTO.setRegistrationDate(partyCompanyJSONObject.optString("dateOfIncorporation"));
            String yearsInBusiness = "";
            if (!partyCompanyJSONObject.optString("dateOfIncorporation").isEmpty()) {
                yearsInBusiness = String.valueOf(calculateYearsInBusiness(partyCompanyJSONObject.optString("dateOfIncorporation")));
            }
            partyCompanyDTO.setYearsInBusiness(yearsInBusiness);
            JSONArray partyIdentifiersDetails = partyCompanyJSONObject.optJSONArray("partyIdentifiers");
            String taxId = "";
            // taxId carries over between iterations and is written to the DTO on each one, so the
            // last Social Security Number entry wins and an empty string is stored when none is
            // present; an empty array never calls setTaxId.
            for (int i = 0; i < partyIdentifiersDetails.length(); ++i) {
                JSONObject partyIdentifiersJSONObject = partyIdentifiersDetails.optJSONObject(i);
                String identifierType = partyIdentifiersJSONObject.optString("type");
                if (identifierType.equals("Social Security Number")) {
                    taxId = partyIdentifiersJSONObject.optString("identifierNumber");
                }
                partyCompanyDTO.setTaxId(taxId);
                // Registration entries supply registrationId and expiryDate; with several, the
                // last one wins.
                if (!identifierType.equals("Registration")) continue;
                partyCompanyDTO.setRegistrationId(partyIdentifiersJSONObject.optString("identifierNumber"));
                partyCompanyDTO.setExpiryDate(partyIdentifiersJSONObject.optString("expiryDate"));
            }
            JSONArray addressJSONArray = partyCompanyJSONObject.optJSONArray("addresses");
            for (int i = 0; i < addressJSONArray.length(); ++i) {
                JSONObject addressJSONObject = addressJSONArray.optJSONObject(i);
                if (addressJSONObject.optString("communicationType").equals("MailingAddress")) {
                    // Two free-format lines give the address lines; otherwise they come from
                    // buildingName and streetName.
                    if (addressJSONObject.optJSONArray("addressFreeFormat", new JSONArray()).length() == 2) {
                        JSONArray addressFreeFormatArray = addressJSONObject.optJSONArray("addressFreeFormat");
                        partyCompanyDTO.setCompanyAddressLine1(addressFreeFormatArray.optJSONObject(0).optString("addressLine"));
                        partyCompanyDTO.setCompanyAddressLine2(addressFreeFormatArray.optJSONObject(1).optString("addressLine"));
                    } else {
                        partyCompanyDTO.setCompanyAddressLine1(addressJSONObject.optString("buildingName"));
                        partyCompanyDTO.setCompanyAddressLine2(addressJSONObject.optString("streetName"));
                    }
                    partyCompanyDTO.setCountry(addressJSONObject.optString("countryCode"));
                    partyCompanyDTO.setState(addressJSONObject.optString("countrySubdivision"));
                    partyCompanyDTO.setCity(addressJSONObject.optString("town"));
                    partyCompanyDTO.setZipCode(addressJSONObject.optString("postalOrZipCode"));
                }
                // Only Mobile contact data is taken for the company; Email entries are not read.
                if (!addressJSONObject.optString("communicationType").equals("Mobile")) continue;
                partyCompanyDTO.setCountryCode(addressJSONObject.optString("iddPrefixPhone"));
                partyCompanyDTO.setPhoneNumber(addressJSONObject.optString("phoneNo"));
            }
            kcontext.setVariable("payloadDEPartyMSCompany", partyCompanyDTO);
            System.out.println("Company Party DTO Object Values");
            System.out.println("Company Name : " + partyCompanyDTO.getCompanyName());
            System.out.println("Company Type : " + partyCompanyDTO.getCompanyType());
            System.out.println("Industry Type : " + partyCompanyDTO.getIndustryType());
            System.out.println("Sub-Industry Type : " + partyCompanyDTO.getSubIndustryType());
            System.out.println("Contry of Incorporation : " + partyCompanyDTO.getCountryOfIncorporation());
            System.out.println("Years In Business : " + partyCompanyDTO.getYearsInBusiness());
            System.out.println("Registration Id : " + partyCompanyDTO.getRegistrationId());
            System.out.println("Registration Date : " + partyCompanyDTO.getRegistrationDate());
            System.out.println("Expiry Date : " + partyCompanyDTO.getExpiryDate());
            System.out.println("TaxId : " + partyCompanyDTO.getTaxId());
            System.out.println("AddressLine 1 : " + partyCompanyDTO.getCompanyAddressLine1());
            System.out.println("AddressLine 2 : " + partyCompanyDTO.getCompanyAddressLine2());
            System.out.println("Country : " + partyCompanyDTO.getCountry());
            System.out.println("State : " + partyCompanyDTO.getState());
            System.out.println("City : " + partyCompanyDTO.getCity());
            System.out.println("ZipCode : " + partyCompanyDTO.getZipCode());
            System.out.println("Country code : " + partyCompanyDTO.getCountryCode());
            System.out.println("Phone Number : " + partyCompanyDTO.getPhoneNumber());
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Turns productInfo into a list of ProductQueueInfo objects, each with productGroup and, when
     * the key is present, loanAmount, and stores city, state and country from the top level.
     * productQueueList is stored before city is read, so a missing city still leaves the list set
     * but state and country unset.
     */
    public static void setDTOForQueueManagement(ProcessContext kcontext, String applicationDataStr) {
        try {
            JSONObject applicationData = new JSONObject(applicationDataStr);
            JSONArray productInfoArray = applicationData.getJSONArray("productInfo");
            List<ProductQueueInfo> productList = new ArrayList<ProductQueueInfo>();
            for (int i = 0; i < productInfoArray.length(); ++i) {
                JSONObject jsonObj = productInfoArray.getJSONObject(i);
                ProductQueueInfo product = new ProductQueueInfo();
                String productGroup = jsonObj.getString("productGroup");
                product.setProductGroup(productGroup);
                if (jsonObj.has("loanAmount")) {
                    // loanAmount is read with getString and parsed with Float.parseFloat, so text
                    // that is not a number throws NumberFormatException and no list is stored.
                    Float loanAmount = Float.parseFloat(jsonObj.getString("loanAmount"));
                    product.setLoanAmount(loanAmount);
                }
                productList.add(product);
            }
            kcontext.setVariable("productQueueList", productList);
            kcontext.setVariable("city", applicationData.getString("city"));
            kcontext.setVariable("state", applicationData.getString("state"));
            kcontext.setVariable("country", applicationData.getString("country"));
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Checks documents in categories prf_of_inc and finan_statement: they are grouped by category,
     * type and party id, and result is true only when every group has at least one status "01".
     * Documents in other categories are ignored. An empty documents array gives false, and a
     * missing documents key throws and leaves result unset.
     */
    public static void reviewDocumentStatus(ProcessContext kcontext) {
        try {
            JSONObject jsonObject = new JSONObject(kcontext.getVariable("response").toString());
            JSONArray documentArray = jsonObject.getJSONArray("documents");
            if (documentArray.length() > 0) {
                boolean resultFlag = false;
                HashMap<String, List<String>> docStatusMap = new HashMap<>();
                for (int i = 0; i < documentArray.length(); ++i) {
                    JSONObject docObject = documentArray.getJSONObject(i);
                    if (!(docObject.get("documentCategory").toString().equals("prf_of_inc") || docObject.get("documentCategory").toString().equals("finan_statement"))) continue;
                    // Key example: category finan_statement, type T and party P give
                    // finan_statement_T_P, so repeated uploads for the same category, type and
                    // party share one list of statuses. getString requires documentType and
                    // partyId to be present as strings.
                    String docCategoryTypeOfParty = docObject.getString("documentCategory") + "_" + docObject.getString("documentType") + "_" + docObject.getString("partyId");
                    String docStatus = docObject.get("documentStatus").toString();
                    if (docStatusMap.get(docCategoryTypeOfParty) == null) {
                        docStatusMap.put(docCategoryTypeOfParty, new ArrayList<>());
                    }
                    docStatusMap.get(docCategoryTypeOfParty).add(docStatus);
                }
                // resultFlag is reset for each group, and the loop stops at the first group
                // without "01", leaving false. Example: groups with statuses [02, 01] and [02]
                // give true for the first and false for the second. If documents exist but none
                // are in the listed categories, the map is empty, the loop never runs and result
                // is false.
                for (Map.Entry<String, List<String>> entry : docStatusMap.entrySet()) {
                    resultFlag = false;
                    List<String> values = entry.getValue();
                    for (int i = 0; i < values.size(); ++i) {
                        String documentStatus = values.get(i);
                        if (!documentStatus.equals("01")) continue;
                        resultFlag = true;
                        break;
                    }
                    if (resultFlag) continue;
                    break;
                }
                if (resultFlag) {
                    kcontext.setVariable("result", true);
                } else {
                    kcontext.setVariable("result", false);
                }
            } else {
                kcontext.setVariable("result", false);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Uses the same grouping rule as the prf_of_inc check over the proof-of-address, business and
     * identity categories, but the key is category and type without party id, so documents of
     * different parties merge into one group. With no documents at all, result is true only for a
     * party whose role in partyRoleMap is "09" and whose count exceeds 1.
     */
    public static void getDocumentDetails(ProcessContext kcontext) {
        try {
            JSONObject documentsObject = new JSONObject(kcontext.getVariable("response").toString());
            JSONArray documentArray = documentsObject.getJSONArray("documents");
            // partyRoleMap was stored by setParties as a Java Map, and is read here as that map.
            JSONObject partyRoleObject = new JSONObject((Map) kcontext.getVariable("partyRoleMap"));
            // partyId and count are read before the array is checked, so both must be set even
            // when documents exist; otherwise the exception is printed and result stays unset.
            String partyId = kcontext.getVariable("partyId").toString();
            Integer count = Integer.parseInt(kcontext.getVariable("count").toString());
            if (documentArray.length() > 0) {
                boolean resultFlag = false;
                HashMap<String, List<String>> docStatusMap = new HashMap<>();
                for (int i = 0; i < documentArray.length(); ++i) {
                    JSONObject docObject = documentArray.getJSONObject(i);
                    if (!(docObject.get("documentCategory").toString().equals("prf_of_add_indvid") || docObject.get("documentCategory").toString().equals("prf_of_add_busi") || docObject.get("documentCategory").toString().equals("prf_of_busi") || docObject.get("documentCategory").toString().equals("prf_of_iden"))) continue;
                    // Example: two parties each uploading category prf_of_iden with type T share
                    // the key prf_of_iden_T, so one status "01" from either party satisfies the
                    // group.
                    String docCategoryTypeOfParty = docObject.getString("documentCategory") + "_" + docObject.getString("documentType");
                    String docStatus = docObject.get("documentStatus").toString();
                    if (docStatusMap.get(docCategoryTypeOfParty) == null) {
                        docStatusMap.put(docCategoryTypeOfParty, new ArrayList<>());
                    }
                    docStatusMap.get(docCategoryTypeOfParty).add(docStatus);
                }
                for (Map.Entry<String, List<String>> entry : docStatusMap.entrySet()) {
                    resultFlag = false;
                    List<String> values = entry.getValue();
                    for (int i = 0; i < values.size(); ++i) {
                        String documentStatus = values.get(i);
                        if (!documentStatus.equals("01")) continue;
                        resultFlag = true;
                        break;
                    }
                    if (resultFlag) continue;
                    break;
                }
                if (resultFlag) {
                    kcontext.setVariable("result", true);
                } else {
                    kcontext.setVariable("result", false);
                }
            } else if (partyRoleObject.get(partyId).toString().equals("09") && count > 1) {
                kcontext.setVariable("result", true);
            } else {
                kcontext.setVariable("result", false);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Applies the grouping rule of the prf_of_inc check to the proof-of-address and
     * proof-of-business categories, without prf_of_iden, keyed by category, type and party id like
     * that check; an empty documents array gives false.
     */
    public static void getDocumentDetailsForVerification(ProcessContext kcontext) {
        try {
            JSONObject documentsObject = new JSONObject(kcontext.getVariable("response").toString());
            JSONArray documentArray = documentsObject.getJSONArray("documents");
            if (documentArray.length() > 0) {
                boolean resultFlag = false;
                HashMap<String, List<String>> docStatusMap = new HashMap<>();
                for (int i = 0; i < documentArray.length(); ++i) {
                    JSONObject docObject = documentArray.getJSONObject(i);
                    if (!(docObject.get("documentCategory").toString().equals("prf_of_add_indvid") || docObject.get("documentCategory").toString().equals("prf_of_add_busi") || docObject.get("documentCategory").toString().equals("prf_of_busi"))) continue;
                    String docCategoryTypeOfParty = docObject.getString("documentCategory") + "_" + docObject.getString("documentType") + "_" + docObject.getString("partyId");
                    String docStatus = docObject.get("documentStatus").toString();
                    if (docStatusMap.get(docCategoryTypeOfParty) == null) {
                        docStatusMap.put(docCategoryTypeOfParty, new ArrayList<>());
                    }
                    docStatusMap.get(docCategoryTypeOfParty).add(docStatus);
                }
                for (Map.Entry<String, List<String>> entry : docStatusMap.entrySet()) {
                    resultFlag = false;
                    List<String> values = entry.getValue();
                    for (int i = 0; i < values.size(); ++i) {
                        String documentStatus = values.get(i);
                        if (!documentStatus.equals("01")) continue;
                        resultFlag = true;
                        break;
                    }
                    if (resultFlag) continue;
                    break;
                }
                if (resultFlag) {
                    kcontext.setVariable("result", true);
                } else {
                    kcontext.setVariable("result", false);
                }
            } else {
                kcontext.setVariable("result", false);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Stores as companyPartyId the relatedParty of the first partyRelations entry whose
     * relationType is neither Subsidiary nor SisterConcern, or an empty string when no entry
     * qualifies or the array is empty. This overwrites any companyPartyId written by
     * setCompanyIds.
     */
    public static void setCompanyPartyId(ProcessContext kcontext, String partyRelationshipResponse) {
        try {
            String relatedPartyId = "";
            JSONObject partyRelationshipResponseJSONObj = new JSONObject(partyRelationshipResponse);
            JSONArray partyRelationsJSONArray = partyRelationshipResponseJSONObj.optJSONArray("partyRelations");
            for (int i = 0; i < partyRelationsJSONArray.length(); ++i) {
                JSONObject relationJSONObj = partyRelationsJSONArray.optJSONObject(i);
                // An entry without relationType yields an empty string here, passes the test and
                // is taken as the company relation.
                if (relationJSONObj.optString("relationType").equals("Subsidiary") || relationJSONObj.optString("relationType").equals("SisterConcern")) continue;
                relatedPartyId = relationJSONObj.optString("relatedParty");
                break;
            }
            kcontext.setVariable("companyPartyId", relatedPartyId);
            System.out.println("Company PartyId :: " + relatedPartyId);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * The first entityItems entry holds entry as a JSON string, which is parsed again to reach
     * PrimaryApplicant. A missing or empty entityItems array throws and leaves primaryApplicantId
     * unset.
     */
    public static void fetchPrimaryApplicantId(ProcessContext kcontext, String metaDataResponse) {
        try {
            JSONObject metaDataResponseJSONObj = new JSONObject(metaDataResponse);
            JSONArray entityItemsJSONArray = metaDataResponseJSONObj.optJSONArray("entityItems");
            JSONObject entityItemsJSONObject = entityItemsJSONArray.optJSONObject(0);
            JSONObject entryJSONObject = new JSONObject(entityItemsJSONObject.optString("entry"));
            String primaryApplicantString = entryJSONObject.optString("PrimaryApplicant");
            // Keeps the text after the first underscore: P_123 gives 123 and A_B_C gives B_C.
            // Without an underscore indexOf returns -1, so substring(0) keeps the value whole, and
            // a missing key gives an empty string.
            primaryApplicantString = primaryApplicantString.substring(primaryApplicantString.indexOf('_') + 1);
            kcontext.setVariable("primaryApplicantId", primaryApplicantString);
            System.out.println("Primary Applicant DigitalProfileId  :: " + primaryApplicantString);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * Account counterpart of setCoreReferenceMapForCard: coreReference gets id from the
     * coreRefrenceId key and type ACCOUNT, and the same id is stored as accountNumber. A missing
     * coreRefrenceId throws before any variable is set.
     */
    public static void setCoreReferenceMap(ProcessContext kcontext) {
        try {
            JSONObject accountResponse = new JSONObject(kcontext.getVariable("accountResponse").toString());
            String accountId = accountResponse.getString("coreRefrenceId");
            String effectiveDate = accountResponse.optString("startDate");
            String maturityDate = accountResponse.optString("maturityDate");
            HashMap<String, String> coreReference = new HashMap<String, String>();
            coreReference.put("id", accountId);
            coreReference.put("type", "ACCOUNT");
            kcontext.setVariable("accountNumber", accountId);
            kcontext.setVariable("coreReference", coreReference);
            // maturityDate is stored only together with a non-empty startDate and may itself be an
            // empty string, since optString returns one for a missing key.
            if (!(effectiveDate == null || effectiveDate.length() == 0)) {
                kcontext.setVariable("startDate", effectiveDate);
                kcontext.setVariable("maturityDate", maturityDate);
            }
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
        }
    }
}

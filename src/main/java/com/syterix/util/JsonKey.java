/*
 * Holds the exact text of keys for key–value data, one public static String field per key, with no
 * methods and no need for an instance. In every field but one, the value equals the field's own
 * name. StatusAsset is the exception and holds "AssetStatus". Lookups go by the value, and both
 * String.equals and JSON object keys are case-sensitive, so the capitals and spelling of each
 * value decide whether an entry is found. The fields are not final, so they are not compile-time
 * constants: other classes read whatever the field holds at that moment, and none of these fields
 * can be used as a case label in a switch.
 */
package com.syterix.util;

public class JsonKey 
{
	/**
	 * Each value is a string literal, so fields holding equal text share one interned String. A
	 * key built at run time, such as one parsed from incoming text, is not interned by default, so
	 * compare it with equals and not with ==.
	 */
	public static String StatusCode = "StatusCode";
	public static String StatusMsg = "StatusMsg";
	public static String TokenId = "TokenId";
	public static String OrgName = "OrgName";
	public static String TermsOfServiceLink = "TermsOfServiceLink";
	public static String OwnerPolicyLink = "OwnerPolicyLink";
	public static String RenterPolicyLink = "RenterPolicyLink";
	public static String PrivacyPolicyLink = "PrivacyPolicyLink";
	public static String Localizations = "Localizations";
	public static String OrgWebUrl = "OrgWebUrl"; 
	public static String ShowParkingFilters = "ShowParkingFilters"; 
	public static String ShowSpinWheel = "ShowSpinWheel"; 
	public static String TimezoneDelta = "TimezoneDelta"; 
	public static String FormattedCallCenterNumber = "FormattedCallCenterNumber"; 
	public static String BaseTextColor = "BaseTextColor"; 
	public static String SearchNameVehicleColor = "SearchNameVehicleColor"; 
	public static String ZipCodeFormatterLen = "ZipCodeFormatterLen"; 
	public static String SupportedCreditCards = "SupportedCreditCards"; 
	public static String HowItWorksLink = "HowItWorksLink"; 
	public static String LicenseRequired = "LicenseRequired"; 
	public static String DisplayCancelNoFee = "DisplayCancelNoFee"; 
	public static String States = "States"; 
	/**
	 * Key and Value start with a capital like every key above, so "key" or "value" in lowercase
	 * would be different entries that these fields never match.
	 */
	public static String Key = "Key"; 
	public static String Value = "Value"; 
	public static String FullName = "FullName"; 
	public static String EmailAddress = "EmailAddress"; 
	public static String PersonId = "PersonId"; 
	public static String PersonAddress = "PersonAddress"; 
	public static String PersonZipcode = "PersonZipcode"; 
	/**
	 * Name is the bare key. FullName, SenderName, VehicleName, OwnerName and the other prefixed
	 * names are separate strings, so an entry stored under one of them is never found under Name.
	 */
	public static String Name = "Name"; 
	public static String MembershipId = "MembershipId"; 
	public static String MemberSince = "MemberSince"; 
	public static String MaskedCreditCardNo = "MaskedCreditCardNo"; 
	/**
	 * Email and EmailAddress are two distinct keys, and data written under one is not returned
	 * when reading the other.
	 */
	public static String Email = "Email"; 
	public static String Addresses = "Addresses"; 
	public static String Age = "Age"; 
	public static String AssetsAllowed = "AssetsAllowed"; 
	public static String AssetsShared = "AssetsShared"; 
	/**
	 * The value repeats the field name exactly, including the lowercase v after "BackGround", so
	 * any change to its capitals changes which key it matches.
	 */
	public static String BackGroundverification = "BackGroundverification"; 
	public static String Violations = "Violations"; 
	public static String AvailableCredits = "AvailableCredits"; 
	public static String CreditCardType = "CreditCardType"; 
	public static String HomePhone = "HomePhone"; 
	public static String WorkPhone = "WorkPhone"; 
	public static String WorkPhoneExt = "WorkPhoneExt"; 
	public static String MobilePhone = "MobilePhone"; 
	public static String CVVCode = "CVVCode"; 
	public static String ExpirationYear = "ExpirationYear"; 
	public static String ExpirationMonth = "ExpirationMonth"; 
	/**
	 * The value is spelled exactly as the field name, "Crdit" included, and only data using that
	 * same spelling will match it.
	 */
	public static String NameOnCrditCard = "NameOnCrditCard"; 
	/**
	 * As with the field above, the value keeps "Acknowled" exactly as written, so matching data
	 * must use that same text.
	 */
	public static String AcknowledDriveManualEnabled = "AcknowledDriveManualEnabled"; 
	public static String AuthorizedOn = "AuthorizedOn"; 
	public static String FormattedAddress = "FormattedAddress"; 
	public static String License = "License"; 
	public static String ResponseRate = "ResponseRate"; 
	public static String MaskedLicense = "MaskedLicense"; 
	public static String DefaultLicenseImage = "DefaultLicenseImage"; 
	public static String LicenseStateId = "LicenseStateId"; 
	public static String LicenseState = "LicenseState"; 
	public static String CreditCardDisplay = "CreditCardDisplay"; 
	public static String ShowUploadLicenseImage = "ShowUploadLicenseImage"; 
	public static String ShowVehicleFilters = "ShowVehicleFilters"; 
	public static String ShowFilters = "ShowFilters"; 
	public static String Friendliness = "Friendliness"; 
	public static String Parking = "Parking"; 
	public static String Condition = "Condition"; 
	public static String Punctuality = "Punctuality"; 
	/**
	 * State, States, LicenseState and LicenseStateId are four separate keys. The singular and
	 * plural forms do not match each other.
	 */
	public static String State = "State"; 
	public static String Primary = "Primary"; 
	public static String AddressId = "AddressId"; 
	/**
	 * ZipCode has a capital C while PersonZipcode has a lowercase c, so each must be used with its
	 * own capitals.
	 */
	public static String ZipCode = "ZipCode"; 
	public static String City = "City"; 
	public static String Street = "Street"; 
	/**
	 * Street1 and Street are separate keys, so a value stored under one is absent from the other.
	 */
	public static String Street1 = "Street1"; 
	public static String Apt = "Apt"; 
	public static String SenderName = "SenderName"; 
	public static String VehicleId = "VehicleId"; 
	public static String MemberAssetId = "MemberAssetId"; 
	public static String Image = "Image"; 
	public static String ImageUrl = "ImageUrl"; 
	public static String Year = "Year"; 
	public static String Make = "Make"; 
	public static String Model = "Model"; 
	public static String HeaderLabel = "HeaderLabel"; 
	public static String RateUnit = "RateUnit"; 
	public static String HourlyRate = "HourlyRate"; 
	public static String DailyRate = "DailyRate"; 
	/**
	 * The Sharer-prefixed rate keys are distinct from HourlyRate, DailyRate and HalfDayRate, so
	 * the two sets of rates can sit side by side in one object without overwriting each other.
	 */
	public static String SharerHourlyRate = "SharerHourlyRate"; 
	public static String SharerDailyRate = "SharerDailyRate"; 
	public static String DistanceFromUser = "DistanceFromUser"; 
	public static String DistanceUnit = "DistanceUnit"; 
	public static String WalkingDuration = "WalkingDuration"; 
	public static String DrivingDuration = "DrivingDuration"; 
	public static String Favorite = "Favorite"; 
	public static String RegistrantType = "RegistrantType"; 
	public static String SearchResultsType = "SearchResultsType"; 
	public static String AssetType = "AssetType"; 
	/**
	 * UserPosLongitude and UserPosLatitude, UserLongitude and UserLatitude, and the bare Longitude
	 * and Latitude are three separate coordinate pairs. A reader must use the same pair that the
	 * writer used.
	 */
	public static String UserPosLongitude = "UserPosLongitude"; 
	public static String UserPosLatitude = "UserPosLatitude"; 
	public static String BasedOnLatLng = "BasedOnLatLng"; 
	public static String BasedOnPrimaryAddress = "BasedOnPrimaryAddress"; 
	public static String ShowMore = "ShowMore"; 
	public static String BeyondDistance = "BeyondDistance"; 
	public static String Longitude = "Longitude"; 
	public static String Latitude = "Latitude"; 
	public static String Amenities = "Amenities"; 
	public static String IsFavorite = "IsFavorite"; 
	public static String HighPriorityAmenities = "HighPriorityAmenities"; 
	public static String FuelType = "FuelType"; 
	public static String ParkingDistanceOption = "ParkingDistanceOption"; 
	public static String ParkedText = "ParkedText"; 
	public static String DriveType = "DriveType"; 
	public static String EngineCC = "EngineCC"; 
	public static String TransmissionType = "TransmissionType"; 
	public static String VehicleName = "VehicleName"; 
	public static String TrimText = "TrimText"; 
	public static String AssetGroupType = "AssetGroupType"; 
	public static String SharerName = "SharerName"; 
	public static String SharerImage = "SharerImage"; 
	public static String SharerRating = "SharerRating"; 
	public static String TotalRatingCount = "TotalRatingCount"; 
	/**
	 * AvgReplyTime and AvgReplayTime further down differ by one letter and are two different keys.
	 */
	public static String AvgReplyTime = "AvgReplyTime"; 
	public static String VehicleLocation = "VehicleLocation"; 
	public static String Distance = "Distance"; 
	/**
	 * ParkingNote is singular, while ParkingNotes further down is plural, and the two are distinct
	 * keys.
	 */
	public static String ParkingNote = "ParkingNote"; 
	public static String KeysOff = "KeysOff"; 
	public static String SharerNote = "SharerNote"; 
	public static String ReviewerImage = "ReviewerImage"; 
	public static String ReviewerName = "ReviewerName"; 
	public static String ReviewText = "ReviewText"; 
	public static String HalfDayRate = "HalfDayRate"; 
	public static String SharerHalfDayRate = "SharerHalfDayRate"; 
	public static String SeatingCapacity = "SeatingCapacity"; 
	public static String HideButtons = "HideButtons"; 
	public static String Bookable = "Bookable"; 
	public static String AmenitiesList = "AmenitiesList"; 
	public static String Type = "Type"; 
	/**
	 * displayText is the only field here whose name and value start with a lowercase letter. It
	 * and DisplayText are two distinct keys, so using the wrong one finds nothing.
	 */
	public static String displayText = "displayText"; 
	public static String Label = "Label"; 
	public static String Active= "Active"; 
	public static String Images= "Images"; 
	public static String ShowQuestion= "ShowQuestion"; 
	public static String ShowCheckAvailabilityFilters= "ShowCheckAvailabilityFilters"; 
	public static String DisplaySharerInfo= "DisplaySharerInfo"; 
	public static String FuelIncluded= "FuelIncluded"; 
	public static String Vehicles= "Vehicles"; 
	/**
	 * VehicleID differs from VehicleId only in the capital D, so data keyed with one is not found
	 * by looking up the other.
	 */
	public static String VehicleID= "VehicleID"; 
	public static String VehicleAvailability= "VehicleAvailability"; 
	public static String NextBookingDate= "NextBookingDate"; 
	public static String OwnerId= "OwnerId"; 
	public static String BorrowerId= "BorrowerId"; 
	public static String LockNoteByOwner= "LockNoteByOwner"; 
	public static String Reservations= "Reservations"; 
	public static String StartTime= "StartTime"; 
	public static String EndTime= "EndTime"; 
	public static String ReservationId= "ReservationId"; 
	public static String VehicleYear= "VehicleYear"; 
	public static String VehicleImage= "VehicleImage"; 
	public static String VehicleModel= "VehicleModel"; 
	public static String VehicleMake= "VehicleMake"; 
	public static String LateStatus= "LateStatus"; 
	public static String ExpectedEndTime= "ExpectedEndTime"; 
	public static String AttendanceStatusType= "AttendanceStatusType"; 
	public static String FeedbackStatus= "FeedbackStatus"; 
	public static String ReportProblemStatus= "ReportProblemStatus"; 
	public static String FutureReservationsCount= "FutureReservationsCount"; 
	public static String FutureReservations= "FutureReservations"; 
	public static String FeedbackProvided= "FeedbackProvided"; 
	public static String WishListEnabled= "WishListEnabled"; 
	public static String ShowMyVehicles= "ShowMyVehicles"; 
	public static String ReservationDetails= "ReservationDetails";  
	public static String Location= "Location"; 
	public static String LocationNotes= "LocationNotes";  
	public static String OwnerNotes= "OwnerNotes"; 
	public static String ParkingNotes= "ParkingNotes";  
	public static String LicensePlate= "LicensePlate"; 
	public static String UnreadMessageCount= "UnreadMessageCount";  
	public static String MessageCount= "MessageCount"; 
	public static String LockStatus= "LockStatus";  
	public static String RemoteStartStatus= "RemoteStartStatus"; 
	public static String CurrentMileage= "CurrentMileage";  
	public static String CurrentFuel= "CurrentFuel"; 
	public static String TrunkFeature= "TrunkFeature";  
	public static String FlickerLightsAndHorn= "FlickerLightsAndHorn"; 
	public static String RemoteStartFeature= "RemoteStartFeature";  
	public static String LockFeature= "LockFeature"; 
	public static String CurrentLongitude= "CurrentLongitude";  
	public static String CurrentLatitude= "CurrentLatitude"; 
	public static String TotalMinutesLeft= "TotalMinutesLeft";  
	public static String TotalHoursLeft= "TotalHoursLeft"; 
	public static String TotalDaysLeft= "TotalDaysLeft";  
	public static String RequestedKeyFromOwner= "RequestedKeyFromOwner"; 
	public static String CallCenterNumber= "CallCenterNumber";  
	public static String DisableKey= "DisableKey"; 
	public static String NotPaidReservation= "NotPaidReservation";  
	public static String BorrowerName= "BorrowerName"; 
	public static String BorrowerImage= "BorrowerImage";  
	public static String BorrowerRating= "BorrowerRating"; 
	public static String BorrowerRatingCount= "BorrowerRatingCount";  
	/**
	 * BorrowerAvgReplayTime and OwnerAvgReplayTime use the "Replay" spelling and match
	 * AvgReplayTime, not AvgReplyTime.
	 */
	public static String BorrowerAvgReplayTime= "BorrowerAvgReplayTime"; 
	public static String OwnerName= "OwnerName";  
	public static String OwnerImage= "OwnerImage"; 
	public static String OwnerRating= "OwnerRating";  
	public static String OwnerRatingCount= "OwnerRatingCount"; 
	public static String OwnerAvgReplayTime= "OwnerAvgReplayTime";  
	public static String LocationAccuracy= "LocationAccuracy"; 
	public static String KeyHandOff= "KeyHandOff";  
	/**
	 * ParkedLatitude and ParkedLongitude are separate from CurrentLatitude and CurrentLongitude,
	 * so each pair carries its own values.
	 */
	public static String ParkedLatitude= "ParkedLatitude";
	public static String ParkedLongitude = "ParkedLongitude";
	public static String AttendanceStatus = "AttendanceStatus";
	/**
	 * Deductible, Deductibles, TotalDeductibleCost and DisplayDeductible are four distinct keys.
	 * The singular and plural forms do not match each other.
	 */
	public static String Deductible = "Deductible";
	public static String Fines = "Fines";
	public static String StartDate = "StartDate";
	public static String EndDate = "EndDate";
	public static String DiscountCode = "DiscountCode";
	public static String TotalDeductibleCost = "TotalDeductibleCost";
	public static String TotalPaid = "TotalPaid";
	public static String DiscountValue = "DiscountValue";
	public static String AppliedDiscount = "AppliedDiscount";
	public static String ParticipantType = "ParticipantType";
	public static String ReservationFee = "ReservationFee";
	public static String TotalLateMinutes = "TotalLateMinutes";
	public static String TotalRentalCharges = "TotalRentalCharges";
	public static String TotalMinutes = "TotalMinutes";
	public static String TotalDays = "TotalDays";
	public static String TotalHours = "TotalHours";
	public static String TotalFuelReimbursements = "TotalFuelReimbursements";
	public static String BorrowerDiscount = "BorrowerDiscount";
	public static String TotalLateHours = "TotalLateHours";
	public static String TotalLateDays = "TotalLateDays";
	public static String LateCharges = "LateCharges";
	public static String LateChargesApply = "LateChargesApply";
	public static String SharingAsset = "SharingAsset";
	/**
	 * This is the only field whose value differs from its name. Code that refers to
	 * JsonKey.StatusAsset reads and writes "AssetStatus", so searching the data for "StatusAsset"
	 * finds nothing.
	 */
	public static String StatusAsset = "AssetStatus";
	public static String TotalPaidSharerPricing = "TotalPaidSharerPricing";
	public static String Deductibles = "Deductibles";
	public static String DisplayDeductible = "DisplayDeductible";
	public static String ShowReservationProcessingFee = "ShowReservationProcessingFee";
	public static String TotalRentalChargesSharerPricing = "TotalRentalChargesSharerPricing";
	public static String ExpectedEndDate = "ExpectedEndDate";	
	public static String ReportedProblem = "ReportedProblem";
	public static String CancellationCharges = "CancellationCharges";
	public static String RideLinkInstalled = "RideLinkInstalled";
	public static String TotalEstimated = "TotalEstimated";
	public static String TotalEstimatedSP = "TotalEstimatedSP";
	public static String PreExistingDamageReport = "PreExistingDamageReport";
	public static String TotalOwnerEarnings = "TotalOwnerEarnings";
	public static String CommissionRate = "CommissionRate";
	/**
	 * Commision has a single s while CommissionRate has a double s, and each key must be used
	 * exactly as spelled.
	 */
	public static String Commision = "Commision";
	public static String OwnerLateChargesApply = "OwnerLateChargesApply";
	public static String OwnerLateCharges = "OwnerLateCharges";
	public static String OwnerFines = "OwnerFines";
	public static String BorrowerResponseRate = "BorrowerResponseRate";
	public static String OwnerResponseRate = "OwnerResponseRate";
	public static String CurrentTime = "CurrentTime";
	public static String ShowSurchargeTax = "ShowSurchargeTax";
	public static String SurchargeTaxDollar = "SurchargeTaxDollar";
	public static String IsIndividual = "IsIndividual";
	public static String CheckoutMessage = "CheckoutMessage";
	public static String AppliedDailyRate = "AppliedDailyRate";
	public static String BorrowerLicenseImage = "BorrowerLicenseImage";
	public static String Reservation = "Reservation";
	public static String Messages = "Messages";
	public static String Message = "Message";
	public static String Text = "Text";
	public static String MessageFor = "MessageFor";
	public static String MessageDateTime = "MessageDateTime";
	public static String MinutesAgo = "MinutesAgo";
	public static String StartIndex = "StartIndex";
	public static String Count = "Count";
	public static String IsMore = "IsMore";
	public static String TotalPrice = "TotalPrice";
	public static String ReservationStatus = "ReservationStatus";
	public static String ReservationInProgress = "ReservationInProgress";
	public static String VehicleDetails = "VehicleDetails";
	public static String ProblemTypes = "ProblemTypes";
	public static String ProblemType = "ProblemType";
	public static String SubProblemTypes = "SubProblemTypes";
	public static String MakeModels = "MakeModels";
	public static String AssetDayCalendars = "AssetDayCalendars";
	public static String AvailableTimeOfDay = "AvailableTimeOfDay";
	public static String AssetCalendarInfos = "AssetCalendarInfos";
	public static String Duration = "Duration";
	/**
	 * StartDateTime, StartDate and StartTime are three separate keys, and the same holds for the
	 * End forms.
	 */
	public static String StartDateTime = "StartDateTime";
	public static String EndDateTime = "EndDateTime";
	public static String NoneIsAvailable = "NoneIsAvailable";
	public static String DisplayText = "DisplayText";
	public static String UserLatitude = "UserLatitude";
	public static String UserLongitude = "UserLongitude";
	public static String DistanceFromUserToParking = "DistanceFromUserToParking";
	public static String DistanceFromParkingToDevice = "DistanceFromParkingToDevice";
	public static String DistanceFromUserToDevice = "DistanceFromUserToDevice";
	public static String TotalReviews = "TotalReviews";
	public static String Feedbacks = "Feedbacks";
	public static String SenderImage = "SenderImage";
	public static String Comments = "Comments";
	public static String FeedbackDate = "FeedbackDate";
	public static String SharedAssets = "SharedAssets";
	public static String AccurateDescription = "AccurateDescription";
	public static String AvgReplayTime = "AvgReplayTime";
	public static String OverallRatings = "OverallRatings";
	public static String ReferenceLink = "ReferenceLink";
	public static String PersonStatus = "PersonStatus";
	public static String DrivingRecordChecked = "DrivingRecordChecked";
	public static String InstantRentals = "InstantRentals";
	public static String ClosedCircleAllowed = "ClosedCircleAllowed";
	public static String ShowReservationNotes = "ShowReservationNotes";
	public static String ContractFeatureEnabled = "ContractFeatureEnabled";
	public static String ShowCreditCard = "ShowCreditCard";
	public static String EligibilityLink = "EligibilityLink";	
	public static String FeesAndFinesLink = "FeesAndFinesLink";	
	public static String WaiversLink = "WaiversLink";	
	public static String ShowTax = "ShowTax";	
	public static String TaxRate = "TaxRate";	
	public static String TotalTax = "TotalTax";
	public static String ShowOriginalPrice = "ShowOriginalPrice";
	/**
	 * New keys follow the same pattern: a public static String whose value is the exact key text.
	 */
	public static String ShowSharerPrice= "ShowSharerPrice";
	
}

/*
 * Holds one raw contact's details as read from the Android contacts provider and writes edited
 * values back to it. Loading code fills the fields through the set methods, and each of them keeps
 * only the first row it receives for its kind, along with that row's data id. The save methods
 * compare a new value with the loaded one. When it differs, they insert a new data row under
 * rawContactId if no id was loaded, or update the row with the loaded id. The set methods must
 * therefore run before any save call, or every save inserts, and before toContactInfo, which
 * copies the loaded values into a Contact.
 */
package rennevan.core.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

class ContactData {
	
	/**
	 * Used only when a save inserts a new row; updates address existing rows by their own data ids
	 * instead.
	 */
	public String rawContactId;
	public String displayName;
	/**
	 * Each id field holds the provider data-row id of the value next to it; null means no such row
	 * was loaded, which makes the matching save insert rather than update.
	 */
	public String noteId;
	public String note;
	public String organizationId;
	public String company;
	public String jobTitle;
	public String phoneMobile;
	public String phoneMobileId;
	public String emailWork;
	public String emailWorkId;
	public String phoneWork;
	public String phoneWorkId;
	public String phoneFax;
	public String phoneFaxId;
	public String website;
	public String websiteId;
	public String postalId;
	public String street;
	public String city;
	public String region;
	public String postcode;
	public String country;
	/**
	 * Cleaned group names added by addGroup, in the order they arrive.
	 */
	public ArrayList groups = new ArrayList();
	
	/**
	 * Compares a new value with the value in database. 
	 * @return True if equal, or if the new value is null or empty
	 */
	private static boolean matchesOrEmpty(String newValue, String dbValue) {
		
		// When newValue is null or empty the method returns 'true'.
		
		boolean matches = true;
		
		// Example: ("", "x") and (null, "x") give true, so the caller writes nothing; ("a", "b")
		// and ("a", null) give false, so the caller writes.
		if (newValue != null && newValue.length() != 0) {
			matches = newValue.equals(dbValue);
		}
		
		return matches;
	}
	
	public ContactData() {
		
	}
	
	/**
	 * Converts to a contact card
	 * @return Contact
	 */
	public Contact toContactInfo() {
		
		Contact crm = new Contact();
		
		// Names differ between the two classes: displayName goes to name, website to webpage,
		// phoneWork to phone, region to state and postcode to zipcode.
		crm.name = displayName;
		crm.jobTitle = jobTitle;
		crm.note = note;
		crm.webpage = website;
		crm.mobile = phoneMobile;
		crm.phone = phoneWork;
		crm.fax = phoneFax;		
		crm.email = emailWork;
		crm.street = street;
		crm.city = city;
		crm.state = region;
		crm.zipcode = postcode;
		crm.country = country;
		crm.companyName = company;
		
		// The list is assigned, not copied, so later addGroup calls also show up in the returned
		// Contact.
		crm.groupNames = groups;
		
		return crm;		
	}
	
	public void savePhoneMobile(ContentResolver contentResolver, String newValue) {

		if (!matchesOrEmpty(newValue, phoneMobile)) {
		
			ContentValues values = new ContentValues();
			
			// MIMETYPE tells the provider which kind of data row this is, and it is sent on both
			// insert and update.
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, newValue);
			
			// A null id means no mobile row was loaded, so a new one is created; otherwise the
			// existing row is changed in place and keeps its type and raw contact.
			if (phoneMobileId == null) {
				// Adds phone
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} else {
				// Updates phone
				Uri newPhone = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, phoneMobileId);
				// With no selection, the update touches only the row addressed by the id appended
				// to the Data URI.
				contentResolver.update(newPhone, values, null, null);
			}
		
		}
	}
	
	public void saveOrganization(ContentResolver contentResolver, String newCompany, String newJobTitle) {

		// A change in either value rewrites the row, and the unchanged value is still sent when
		// non-null, so both columns end up holding the passed values.
		if (!matchesOrEmpty(newCompany, company) || !matchesOrEmpty(newJobTitle, jobTitle)) {
		
			ContentValues values = new ContentValues();
			
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			
			// Null arguments are left out of the values, so an update keeps those columns; an
			// empty string is not null and is written.
			if (newCompany != null) {
				values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, newCompany);
			}
			
			if (newJobTitle != null) {
				values.put(ContactsContract.CommonDataKinds.Organization.TITLE, newJobTitle);
			}	
			
			if (organizationId == null) {
				// Adds organization
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} else {
				// Updates organization
				Uri newOrganization = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, organizationId);
				contentResolver.update(newOrganization, values, null, null);
			}
		
		}
	}
	
	public void savePostalAddress(ContentResolver contentResolver, String newStreet, String newCity, 
								  String newPostalCode, String newRegion, String newCountry) {

		// A difference in any one of the five parts triggers a write of all non-null parts; note
		// that the postal code comes before the region here, unlike in setPostalAddress.
		if (!matchesOrEmpty(newStreet, street) 
				|| !matchesOrEmpty(newCity, city)
				|| !matchesOrEmpty(newPostalCode, postcode)
				|| !matchesOrEmpty(newRegion, region)
				|| !matchesOrEmpty(newCountry, country)) {
		
			ContentValues values = new ContentValues();			
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			
			if (newStreet != null) {
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, newStreet);
			}
			
			if (newCity != null) {
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, newCity);
			}	
			
			if (newPostalCode != null) {
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, newPostalCode);
			}	
			
			if (newRegion != null) {
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, newRegion);
			}	
			
			if (newCountry != null) {
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, newCountry);
			}		
			
			// New addresses are inserted with the work type.
			if (postalId == null) {
				// Adds address
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} else {
				// Updates address
				Uri newAddress = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, postalId);
				contentResolver.update(newAddress, values, null, null);
			}
		
		}
	}
	
	public void setEmail(String emailId, String value) {
		// Only the first email row passed in is kept, whatever its type; later calls are ignored.
		if (emailWorkId == null) {
			emailWorkId = emailId;
			emailWork = value;
		}
	}
	
	public void setPhone(String id, String value, int phoneType) {

		// Home and work numbers share the phoneWork slot and both fax types share phoneFax;
		// numbers of any other type are dropped, and within a slot the first number seen wins.
		switch (phoneType) {

		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
			if (phoneMobileId == null) {
				phoneMobileId = id;
				phoneMobile = value;
			}
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
			if (phoneFaxId == null) {
				phoneFaxId = id;
				phoneFax = value;
			}
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
			if (phoneWorkId == null) {
				phoneWorkId = id;
				phoneWork = value;
			}
			break;
		}
		
	}

	public void setOrganization(String id, String newCompany, String newJobTitle) {
		// First organization row wins; company and title are taken together from it.
		if (organizationId == null) {
			organizationId = id;
			company = newCompany;
			jobTitle = newJobTitle;
		}
	}

	public void setPostalAddress(String id, String newStreet, String newCity, 
								 String newState, String newPostcode, String newCountry) {
		// The region field is filled from the newState argument; the first address row wins.
		if (postalId == null) {
			postalId = id;
			street = newStreet;
			city = newCity;
			region = newState;
			postcode = newPostcode;
			country = newCountry;
		}
	}

	public void saveWorkPhone(ContentResolver contentResolver, String newValue) {
		
		// A new work phone is inserted with TYPE_WORK, while an update keeps whatever type the
		// loaded row had, which may be home since setPhone also fills this slot from home numbers.
		if (!matchesOrEmpty(newValue, phoneWork)) {
		
			ContentValues values = new ContentValues();
			
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, newValue);
			
			if (phoneWorkId == null) {
				// Adds phone
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} else {
				// Updates phone
				Uri newPhone = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, phoneWorkId);
				contentResolver.update(newPhone, values, null, null);
			}
		
		}
	}

	public void setNote(String id, String value) {
		// An empty note is turned into null, so toContactInfo and saveNote treat it as absent;
		// once noteId is set, later values are discarded.
		if ("".equals(value)) {
			value = null;
		}
		if (noteId == null) {
			noteId = id;
			note = value;
		}
	}

	public void saveFaxPhone(ContentResolver contentResolver, String newValue) {

		if (!matchesOrEmpty(newValue, phoneFax)) {
		
			ContentValues values = new ContentValues();
			
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, newValue);
			
			if (phoneFaxId == null) {
				// Adds phone
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				// New fax numbers are always inserted as work faxes, even though setPhone loads
				// home faxes too.
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} else {
				// Updates phone
				Uri newPhone = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, phoneFaxId);
				contentResolver.update(newPhone, values, null, null);
			}
		
		}
	}

	public void setWebsite(String id, String value) {
		// First website row wins.
		if (websiteId == null) {
			websiteId = id;
			website = value;
		}
	}
	
	public void saveEmail(ContentResolver contentResolver, String newValue) {
				
		if (!matchesOrEmpty(newValue, emailWork)) {
		
			ContentValues values = new ContentValues();
			
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, newValue);
	
			if (emailWorkId == null) {
				// Adds email address
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				// New email addresses are inserted with the work type.
				values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} else {
				// Updates email address
				Uri newEmail = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, emailWorkId);
				contentResolver.update(newEmail, values, null, null);
			}
		
		}
	}
	
	public void addGroup(String id, String name) {
		// Names starting with "System Group" are skipped; '|' and ':' become spaces, so "Team|A:B"
		// is stored as "Team A B". name must be non-null.
		if (!name.startsWith("System Group")) {
			String groupName = name.replace("|", " ");
			groupName = groupName.replace(":"," ");
			groups.add(groupName);
		}
	}

	public void saveNote(ContentResolver contentResolver, String newValue) {
		
		if (!matchesOrEmpty(newValue, note)) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Note.NOTE, newValue);
			
			// Note rows carry no type column, so an insert adds only the raw contact id.
			if (noteId == null) {
				// Adds notes
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} else {
				// Updates notes
				Uri newNote = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, noteId);
				contentResolver.update(newNote, values, null, null);
			}
		}
		
	}

	public void saveWebsite(ContentResolver contentResolver, String newValue) {
		
		if (!matchesOrEmpty(newValue, website)) {

			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Website.URL, newValue);
			
			if (websiteId == null) {
				// Adds website
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				// New websites are inserted with the homepage type.
				values.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE);
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			} else {
				// Updates website
				Uri newSite = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, websiteId);
				contentResolver.update(newSite, values, null, null);
			}
		}
		
	}
}

/*
 * Holds one contact as public string fields and moves it between a database row, a ParamList of
 * column values and a ContactData. The Cursor constructor reads columns by position, so any query
 * feeding it must list columns in columnNames order. insert, update, insertCompany and insertGroup
 * each write a row locally and then queue the same values through OutboxSync as a POST. The static
 * owner is shared by every instance and is written into each contact and company row.
 */
package rennevan.core.contact;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import rennevan.core.database.ParamList;
import rennevan.core.outbox.OutboxSync;

public class Contact 
{
  public String id;

  public String name;
  public String jobTitle;
  public String note;
  public String webpage;
  
  public String mobile;
  public String phone;  
  public String fax;
  public String email;
  
  public String street;
  public String city;
  public String state;
  public String zipcode;
  public String country;
  
  public String companyId;
  /**
   * Not a column of the contacts table, so the Cursor constructor leaves it null. insertCompany
   * writes it as the company name.
   */
  public String companyName;
  
  public String groupIds;
  /**
   * The importer turns these names into the "|"-joined ids held in groupIds.
   */
  public ArrayList groupNames;
  
  /**
   * Order matters: the Cursor constructor reads index 0 as id through index 15 as groupid, so a
   * query passing this array yields fields in that order.
   */
  static String[] columnNames = {"id", "name", "jobtitle", "note",
      "webpage", "mobile", "phone", "fax", "email",
      "street", "city", "state", "zipcode", "country",  
      "companyid", "groupid" };
  
  static String contactsTable = "contacts_contacts";
  static String companiesTable = "contacts_companies";
  static String groupsTable = "contacts_groups";
  
  /**
   * Static, so one value applies to all contacts. toValues and toCompanyValues write it as the
   * owner column.
   */
  static String owner = null;
  
  public Contact()
  {    
  }
  
  public Contact(Cursor row)
  {
  	id = row.getString(0);
  	name = row.getString(1);
  	jobTitle = row.getString(2);
  	note = row.getString(3);
  	webpage = row.getString(4);
  	
  	mobile = row.getString(5);
  	phone = row.getString(6);
  	fax = row.getString(7);
  	email = row.getString(8);
  	
  	street = row.getString(9);
  	city = row.getString(10);
  	state = row.getString(11);
  	zipcode = row.getString(12);
  	country = row.getString(13);
    
  	companyId = row.getString(14);
  	groupIds = row.getString(15);
  }
  
  /**
   * A null on this side counts as a match, so a field left unset never counts as a difference. For
   * example, value null and otherValue "555" give true, while value "555" and otherValue null give
   * false.
   */
  private static boolean matchesOrNull(String value, String otherValue) {
    return value == null ? true : value.equals(otherValue);
  }

  /**
   * Uses the keys of columnNames plus owner. The result serves both as the ContentValues for the
   * local write and as the query string queued for sync.
   */
  private ParamList toValues()
  {
  	ParamList values = new ParamList();
  	values.put("id", id);
  	values.put("name", name);
  	values.put("jobtitle", jobTitle);
  	values.put("note", note);
  	values.put("webpage", webpage);
  	
  	values.put("mobile", mobile);
  	values.put("phone", phone);
  	values.put("fax", fax);
  	values.put("email", email);
  	
  	values.put("street", street);
  	values.put("city", city);
  	values.put("state", state);
  	values.put("zipcode", zipcode);
  	values.put("country", country);
    
  	values.put("companyid", companyId);
  	values.put("groupid", groupIds);
  	
  	values.put("owner", owner);
  	return values;
  }
  
  private ParamList toCompanyValues()
  {
  	ParamList values = new ParamList();
  	values.put("id", companyId);
  	values.put("name", companyName);
  	values.put("owner", owner);
  	return values;
  }

  
  /**
   * The company comes from companyName rather than companyId, so it appears only when that name
   * was filled in. Groups are not carried over.
   */
  public ContactData toContactData()
  {
  	ContactData data = new ContactData();
  	data.displayName = name;
  	data.jobTitle = jobTitle;
  	data.note = note;
  	data.website = webpage;
    
  	data.phoneMobile = mobile;
  	data.phoneWork = phone;
  	data.phoneFax = fax;
  	data.emailWork = email;
    
  	data.street = street;
  	data.city = city;
  	data.region = state;
  	data.postcode = zipcode;
  	data.country = country;
    
  	data.company = companyName;
  	return data;
  }
  
  public void update(SQLiteDatabase db)
  {
  	ParamList syncData = toValues();
    
  	// Update the contact
  	db.update(contactsTable, syncData.toContentValues(), "id=?", new String[] {id});
  	
  	// Add to the outbox
  	OutboxSync.enqueue(db, "POST", "/uws/user/unybiz.contacts.contacts", syncData.toQueryString());
  }

  /**
   * Unlike contacts and companies, group values carry no owner entry.
   */
  public void insertGroup(SQLiteDatabase db, String groupId, String groupName)
  {
  	ParamList syncData = new ParamList();
  	syncData.put("id", groupId);
  	syncData.put("name", groupName);
  	db.insert(groupsTable, null, syncData.toContentValues());
  	OutboxSync.enqueue(db, "POST", "/uws/user/unybiz.contacts.groups", syncData.toQueryString());  	
  }
  
  
  /**
   * Not symmetric: only fields set on this contact are compared, and companyName is not compared
   * at all. For example, if this has name "Ann" and a null phone, and the other has "Ann" and
   * phone "555", the result is true.
   */
  public boolean sameAs(Contact contact)
  {
  	return 
  		matchesOrNull(name, contact.name) &&
  		matchesOrNull(jobTitle, contact.jobTitle) &&
  		matchesOrNull(note, contact.note) &&
  		matchesOrNull(webpage, contact.webpage) &&
  		matchesOrNull(mobile, contact.mobile) &&
  		matchesOrNull(phone, contact.phone) &&
  		matchesOrNull(fax, contact.fax) &&
  		matchesOrNull(email, contact.email) &&
  		matchesOrNull(street, contact.street) &&
  		matchesOrNull(city, contact.city) &&
  		matchesOrNull(state, contact.state) &&
  		matchesOrNull(zipcode, contact.zipcode) &&
  		matchesOrNull(country, contact.country) &&
  		matchesOrNull(companyId, contact.companyId) &&
  		matchesOrNull(groupIds, contact.groupIds);
  }
  
  public void insert(SQLiteDatabase db)
  {
  	ParamList syncData = toValues();
  	
  	// Insert contact 
  	db.insert(contactsTable, null, syncData.toContentValues());
  	
  	// Add to outbox
  	OutboxSync.enqueue(db, "POST", "/uws/user/unybiz.contacts.contacts", syncData.toQueryString());
  }

  public boolean hasGroups()
  {
  	// An empty string counts as no groups, the same as null.
  	return this.groupIds != null && this.groupIds.length() > 0;
  }
  
  public void insertCompany(SQLiteDatabase db)
  {
  	ParamList syncData = toCompanyValues();
  	
  	// Insert company 
  	db.insert(companiesTable, null, syncData.toContentValues());
  	
  	// Add to outbox
  	OutboxSync.enqueue(db, "POST", "/uws/user/unybiz.contacts.companies", syncData.toQueryString());
  }  


}

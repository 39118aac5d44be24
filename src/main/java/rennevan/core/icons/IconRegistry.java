/*
 * Maps string keys for icons, actions, item types and categories onto generated drawable ids, and
 * keeps public copies of the layout, view, drawable, animation and style ids. Icon keys go through
 * a lazily built HashMap that getIconId and getTintedIcon share, and getTintedIcon repaints the
 * bitmap that getBitmap decodes in a parsed colour. Category titles are cached in a second lazy
 * map that getString fills on first use. Action, type and category icons are instead chosen by
 * if-else chains, each with its own result for unmatched input.
 */
package rennevan.core.icons;

import Evsavan.main.EvsavanApp;
import Evsavan.sony.R;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Static lookup tables that map layout, view, drawable, animation and style ids, together with
 * string keys, onto resources of the R class. All resource reads go through
 * EvsavanApp.getInstance(), so they need the application instance to exist. Failures are
 * swallowed and turned into defaults: 0, -1, null or "__BADID__".
 */
public class IconRegistry {
	
	/**
	 * These fields copy the generated ids once, at class initialisation, into public non-final
	 * statics, so any caller can reassign them and every later reader sees the new value.
	 */
	public static int appWidgetLayout = R.layout.appwidget;
	public static int numberItemLayout = R.layout.numberitem;
	public static int labelValueItem2Layout = R.layout.labelvalueitem2;
	public static int labelValueItemRightLayout = R.layout.labelvalueitemright;
	public static int bubbleItemLayout = R.layout.bubbleitem;	
	public static int subtitleItemLayout = R.layout.subtitleitem;
	public static int subtitleItem2Layout = R.layout.subtitleitem2;
	public static int subtitleNumberItemLayout = R.layout.subtitlenumberitem;	
	public static int colorItemLayout = R.layout.coloritem;
	public static int imageItemLayout = R.layout.imageitem;
	public static int ratingItemLayout = R.layout.ratingitem;	
	public static int gridItemLayout = R.layout.griditem;
	public static int appItemLayout = R.layout.appitem;
	public static int firstAppItemLayout = R.layout.firstappitem;
	public static int dateTimeItemLayout = R.layout.datetimeitem;
	public static int buttonItemLayout = R.layout.buttonitem;
	public static int headerItemLayout = R.layout.headeritem;
	public static int toggleItemLayout = R.layout.toggleitem;
	public static int toggleItem2Layout = R.layout.toggleitem2;
	public static int editBoxItemLayout = R.layout.editboxitem;
	public static int popupItemLayout = R.layout.popupitem;	
	public static int titleItemLayout = R.layout.titleitem;
	/**
	 * The six star drawables run from star0 to star5, so a rating from 0 to 5 can pick its image
	 * by position.
	 */
	public static int star0Drawable = R.drawable.star0;
	public static int star1Drawable = R.drawable.star1;
	public static int star2Drawable = R.drawable.star2;
	public static int star3Drawable = R.drawable.star3;
	public static int star4Drawable = R.drawable.star4;
	public static int star5Drawable = R.drawable.star5;
	/**
	 * View ids used with findViewById on views inflated from the layouts above; icon1Id to icon3Id
	 * and toggle1Id to toggle5Id give fixed numbers of slots in one layout.
	 */
	public static int iconId = R.id.icon;
	public static int imgId = R.id.img;
	public static int firstLineId = R.id.firstline;
	public static int secondLineId = R.id.secondline;
	public static int labelId = R.id.label;
	public static int ratingId = R.id.rating;
	public static int colorId = R.id.color;
	public static int numberId = R.id.number;
	public static int priorityId = R.id.priority;
	public static int titleId = R.id.title;
	public static int mainId = R.id.main;
	public static int dateLabelId = R.id.datelabel;
	public static int dateValueId = R.id.datevalue;
	public static int timeLabelId = R.id.timelabel;
	public static int timeValueId = R.id.timevalue;
	public static int dateContainerId = R.id.datecontainer;
	public static int timeContainerId = R.id.timecontainer;
	public static int icon1Id = R.id.icon1;
	public static int icon2Id = R.id.icon2;
	public static int icon3Id = R.id.icon3;
	public static int toggle1Id = R.id.toggle1;
	public static int toggle2Id = R.id.toggle2;
	public static int toggle3Id = R.id.toggle3;
	public static int toggle4Id = R.id.toggle4;
	public static int toggle5Id = R.id.toggle5;
	public static int frameId = R.id.frame;
	public static int calTodayBackgroundDrawable = R.drawable.caltodaybackground;
	public static int calItemBackgroundDrawable = R.drawable.calitembackground;
	public static int dateTimeBackgroundDrawable = R.drawable.datetime_background;
	public static int rennevanWhiteDrawable = R.drawable.rennevan_white;
	public static int novadeDrawable = R.drawable.novade;	
	public static int sonyToolbarDrawable = R.drawable.sonytoolbar;
	public static int sonyDrawable = R.drawable.sony;
	
//WIDGETS
	
	public static int listWidgetId = R.id.listwidget;
	/**
	 * Holds the same id as appWidgetLayout, so changing one field does not change the other.
	 */
	public static int appWidgetLayoutAlias = R.layout.appwidget;
	public static int rowLayout = R.layout.row;
	public static int rowId = R.id.row;
	public static int buttonsWidgetLayout = R.layout.buttonswidget;
	
	//CALENDAR
	public static int calendarSwitcherId = R.id.calendar_switcher;
	public static int calendarGridId = R.id.calendar_grid;
	public static int calendarDaysGridId = R.id.calendar_days_grid;
	public static int dateId = R.id.date;
	/**
	 * Holds the same id as frameId; the two fields can drift apart only by reassignment.
	 */
	public static int frameIdAlias = R.id.frame;
	public static int busyId = R.id.busy;	
	public static int currentMonthId = R.id.current_month;
	public static int nextMonthId = R.id.next_month;
	public static int previousMonthId = R.id.previous_month;
	public static int calendarLayout = R.layout.calendar;
	public static int calendarHeaderItemLayout = R.layout.calendar_header_item;
	public static int calendarItemLayout = R.layout.calendar_item;
	public static int calBackTodayDrawable = R.drawable.cal_back_today;
	/**
	 * Animation ids for sliding months in and out; a move to the next month would pair an
	 * in-from-right with an out-to-left.
	 */
	public static int inFromRightAnim = R.anim.in_from_right;
	public static int inFromLeftAnim = R.anim.in_from_left;
	public static int outToRightAnim = R.anim.out_to_right;
	public static int outToLeftAnim = R.anim.out_to_left;
	
	public static int buttonGrayDrawable = R.drawable.buttongray;
	public static int buttonRedDrawable = R.drawable.buttonred;
	public static int buttonBlueDrawable = R.drawable.buttonblue;
	public static int icBackDrawable = R.drawable.ic_back;
	public static int markerContactDrawable = R.drawable.markercontact;

	//MAPS
	public static int textId = R.id.text;
	public static int textBubbleLayout = R.layout.text_bubble;
	public static int bubbleWhiteDrawable = R.drawable.bubble_white;
	public static int bubbleRedDrawable = R.drawable.bubble_red;
	public static int bubbleBlueDrawable = R.drawable.bubble_blue;
	public static int bubbleGreenDrawable = R.drawable.bubble_green;
	public static int bubblePurpleDrawable = R.drawable.bubble_purple;
	public static int bubbleOrangeDrawable = R.drawable.bubble_orange;	
	/**
	 * Style ids, not drawables: they are meant for text-appearance calls on the bubble and cluster
	 * label views.
	 */
	public static int bubbleTextAppearanceDarkStyle = R.style.Bubble_TextAppearance_Dark;
	public static int bubbleTextAppearanceLightStyle = R.style.Bubble_TextAppearance_Light;
	public static int clusterIconTextAppearanceStyle = R.style.ClusterIcon_TextAppearance;
	
	public static int doneWhiteDrawable = R.drawable.done_white;
	public static int cursorDrawable = R.drawable.cursor;
	
	public static int shadowDrawable = R.drawable.shadow;
	
	/**
	 * Returns 0 (fully transparent black) when the application instance or its resources are
	 * unavailable, so a caller can't tell that failure apart from a real colour of 0.
	 */
	public static int getBlueColor(){
		int blue = 0;
		try {
			Resources resources = EvsavanApp.getInstance().getApplicationContext().getResources();
			blue = resources.getColor(R.color.blue);
		} catch (Exception e){}
		return blue;
	}
	
	// ICONS
	
	private static volatile HashMap iconIds;
	
	/**
	 * A key that is missing, null included, gives -1, because HashMap.containsKey(null) is false
	 * when no null key was put. Two threads that both see a null table both build one, and the
	 * last write wins; both tables hold the same entries.
	 */
	public static int getIconId(String key){
		if (iconIds == null){
			initIconIds();
		}
		if (iconIds.containsKey(key)) return ((Integer) iconIds.get(key)).intValue();
		return -1;
	}
	
	///// COLOR ICON
		
	public static Bitmap getTintedIcon(String iconName, String iconColor){
		Bitmap icon = null;
		if (iconIds == null){
			initIconIds();
		}
		if (iconIds.containsKey(iconName)) {
			// This local hides the static field iconId, which holds R.id.icon, for the rest of
			// this block.
			int iconId = ((Integer) iconIds.get(iconName)).intValue();
			// Stays null when iconColor is null or Color.parseColor rejects the string, for example
			// "red5" or "#12"; parse exceptions are swallowed on purpose.
			Integer color = null;
			if (iconColor != null) {
				try {
					color = Color.parseColor(iconColor);
				} catch (Exception e) {
				}
			}
			icon = getBitmap(iconId);
			// The tint step runs only when parsing produced a colour, white (-1) included; otherwise
			// the undecoded bitmap from getBitmap is returned as is.
			if (color != null) {
				// SRC_ATOP keeps the source alpha and replaces its colour, so the result is a
				// one-colour silhouette of the icon. For example, "#FF0000" turns every visible
				// pixel red and leaves transparent pixels transparent.
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
						color, PorterDuff.Mode.SRC_ATOP);
				// The new bitmap matches the decoded icon's size and pixel config and starts fully
				// transparent, so only the filtered drawBitmap call puts pixels into it.
				Bitmap tintedImage = Bitmap.createBitmap(icon.getWidth(),
						icon.getHeight(), icon.getConfig());
				Canvas tintedCanvas = new Canvas(tintedImage);
				Paint paint = new Paint();
				paint.setColorFilter(colorFilter);
				tintedCanvas.drawBitmap(icon, 0, 0, paint);
				icon = tintedImage;
			}
		}
		return icon;
	}	
	
	/**
	 * The "__BADID__" marker, not null, comes back on any failure, so callers can always use
	 * string methods on the result.
	 */
	public static String getString(int id){
		String string = "__BADID__";
		try {
			Resources resources = EvsavanApp.getInstance().getApplicationContext().getResources();
			string = resources.getString(id);
		} catch (Exception e){}
		return string;
	}
	
	/**
	 * Replaces only the first "%1" with the decimal text of numberParam. For example, "Delete %1
	 * items" with 3 becomes "Delete 3 items", and "%10" with 5 becomes "50" because only two
	 * characters are cut out.
	 */
	public static String getFormattedString(int id, int numberParam){
		String string = getString(id);
        int pos = string.indexOf("%1");
        // The "__BADID__" marker has no "%1", so a failed lookup falls through and is returned
        // unchanged.
        if (pos>=0){
        	string = string.substring(0,pos)+numberParam+string.substring(pos+2);
        }
        return string;
	}
	
	/**
	 * Returns one string per id in the same order. An empty array gives an empty result, and ids
	 * must not be null because its length is read first.
	 */
	public static String[] getStrings(int[] ids){
		String[] strings = new String[ids.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = getString(ids[i]);
		}
		return strings;
	}
	
	/**
	 * Picks the white action icon for a known action name. Null or an unknown name gives 0, since
	 * a string literal's equals(null) is false. "favorite" gives the yellow star rather than a
	 * white one.
	 */
	public static int getActionIconId(String action){
		int id = 0;
		id = R.drawable.settings_white;
		// Branches are tested top to bottom and the first match wins, so adding a key that already
		// appears higher up has no effect.
		if ("new".equals(action)){
			id = R.drawable.plus_white;
		} else if ("edit".equals(action)){
			id = R.drawable.edit_white;
		} else if ("delete".equals(action)){
			id = R.drawable.delete_white;
		} else if ("share".equals(action)){
			id = R.drawable.share_white;
		} else if ("camera".equals(action)){
			id = R.drawable.camera_white;
		} else if ("star".equals(action)){
			id = R.drawable.star_white;
		} else if ("favorite".equals(action)){
			id = R.drawable.star_yellow;
		} else if ("search".equals(action)){
			id = R.drawable.search_white;
		} else if ("settings".equals(action)){
			id = R.drawable.settings_white;
		} else if ("done".equals(action)){
			id = R.drawable.done_white;
		} else if ("calendar".equals(action)){
			id = R.drawable.calendar_white;
		} else if ("voice".equals(action)){
			id = R.drawable.voice_white;
		} else if ("save".equals(action)){
			id = R.drawable.save_white;
		} else if ("previous".equals(action)){
			id = R.drawable.previous_white;
		} else if ("next".equals(action)){
			id = R.drawable.next_white;
		} else if ("task".equals(action)){
			id = R.drawable.task_white;
		} else if ("calendar".equals(action)){
			id = R.drawable.calendar_white;
		} else if ("sale".equals(action)){
			id = R.drawable.sale_white;
		} else if ("job".equals(action)){
			id = R.drawable.job_white;
		} else if ("sms".equals(action)){
			id = R.drawable.sms_white;
		} else if ("support".equals(action)){
			id = R.drawable.support_white;
		} else if ("sortby".equals(action)){
			id = R.drawable.sortby_white;
		} else if ("email".equals(action)){
			id = R.drawable.email_white;
		} else if ("folder".equals(action)){
			id = R.drawable.folder_white;
		} else if ("download".equals(action)){
			id = R.drawable.download_white;
		} else if ("dollar".equals(action)){
			id = R.drawable.dollar_white;
		} else if ("flashlight".equals(action)){
			id = R.drawable.flashlight_white;
		} else if ("sony".equals(action)){
			id = R.drawable.sony;
		} else if ("rennevan".equals(action)){
			id = R.drawable.rennevan_white;
		} else if ("rotateleft".equals(action)){
			id = R.drawable.rotateleft_white;
		} else if ("rotateright".equals(action)){
			id = R.drawable.rotateright_white;
		} else if ("settings".equals(action)){
			id = R.drawable.settings_white;
		} else if ("map".equals(action)){
			id = R.drawable.map_white;
		} else if ("info".equals(action)){
			id = R.drawable.info_white;
		} else if ("list".equals(action)){
			id = R.drawable.list_white;
		} else if ("reply".equals(action)){
			id = R.drawable.reply_white;
		} else if ("archive".equals(action)){
			id = R.drawable.archive_white;
		} else if ("forward".equals(action)){
			id = R.drawable.forward_white;
		} else if ("duplicate".equals(action)){
			id = R.drawable.duplicate_white;
		} else {
			id = 0;
		}
		return id;
	}	
	
	/**
	 * Returns null on any failure. Resources.getDrawable loads the drawable with the application's
	 * context resources, not an activity theme.
	 */
	public static Drawable getDrawable(int id){
		Drawable drawable = null;
		try {
			Resources resources = EvsavanApp.getInstance().getApplicationContext().getResources();
			drawable = resources.getDrawable(id);
		} catch (Exception e){}
		return drawable;
	}
	
	/**
	 * Several keys share one drawable: "calendar" and "overdue" both give calendar, "note" and
	 * "quote" both give note, and "task" and "foldertask" both give task. "idea" and "sms" both
	 * give sms.
	 */
	private static void initIconIds(){
		// An initial capacity of 30 is below the number of entries put, so the map resizes while
		// it is filled; this affects only speed, not the result.
		HashMap iconIds = new HashMap(30);		
		iconIds.put("calendar", R.drawable.calendar);
		iconIds.put("overdue", R.drawable.calendar);		
		iconIds.put("camera", R.drawable.camera);
		iconIds.put("contact", R.drawable.contact);
		iconIds.put("company", R.drawable.company);
		iconIds.put("folder", R.drawable.folder);
		iconIds.put("form", R.drawable.form);
		iconIds.put("group", R.drawable.group);
		iconIds.put("idea", R.drawable.sms);
		iconIds.put("milestone", R.drawable.milestone);
		iconIds.put("money", R.drawable.money);
		iconIds.put("news", R.drawable.star);
		iconIds.put("note", R.drawable.note);
		iconIds.put("pinpoint", R.drawable.pinpoint);
		iconIds.put("phone", R.drawable.phone);
		iconIds.put("product", R.drawable.product);
		iconIds.put("project", R.drawable.project);
		iconIds.put("sale", R.drawable.sale);
		iconIds.put("support", R.drawable.support);
		iconIds.put("voice", R.drawable.voice);
		iconIds.put("quote", R.drawable.note);
		iconIds.put("truck", R.drawable.truck);
		iconIds.put("clock", R.drawable.clock);		
		iconIds.put("task", R.drawable.task);
		iconIds.put("email", R.drawable.email);
		iconIds.put("download", R.drawable.download);
		iconIds.put("map", R.drawable.map);
		iconIds.put("edit", R.drawable.edit);
		iconIds.put("share", R.drawable.share);
		iconIds.put("new", R.drawable.plus);
		iconIds.put("sms", R.drawable.sms);
		iconIds.put("job", R.drawable.job);
		iconIds.put("delete", R.drawable.delete_gray);
		
		iconIds.put("dollar", R.drawable.dollar);
		iconIds.put("markerred", R.drawable.markerred);
		iconIds.put("markerorange", R.drawable.markerorange);
		iconIds.put("markergreen", R.drawable.markergreen);
		iconIds.put("markerblue", R.drawable.markerblue);
		iconIds.put("markergray", R.drawable.markergray);
		iconIds.put("markeruser", R.drawable.markeruser);
		iconIds.put("markercontact", R.drawable.markercontact);
		iconIds.put("markerdot", R.drawable.markerdot);
		
		iconIds.put("foldertask", R.drawable.task);
		iconIds.put("moto", R.drawable.moto);
		iconIds.put("dots", R.drawable.dots);
		iconIds.put("googlecamera", R.drawable.googlecamera);
		iconIds.put("scan", R.drawable.scan);
		iconIds.put("googledrive", R.drawable.googledrive);
		iconIds.put("dropbox", R.drawable.dropbox);
		iconIds.put("picture", R.drawable.picture);
		iconIds.put("gallery", R.drawable.gallery);
		iconIds.put("archive", R.drawable.archive);
		iconIds.put("warning", R.drawable.warning);
		
		iconIds.put("radioon", R.drawable.radioon);
		iconIds.put("radiooff", R.drawable.radiooff);
		
		iconIds.put("twitter", R.drawable.twitter);
		iconIds.put("whatsapp", R.drawable.whatsapp);
		iconIds.put("youtube", R.drawable.youtube);
		iconIds.put("tag", R.drawable.tag);
		// Published only once filled, so another thread never reads a table still being built.
		IconRegistry.iconIds = iconIds;
	}
	
	/**
	 * Null or an unknown type gives 0. "arrow" and "next" share the next drawable, and "delete"
	 * uses ic_delete here, unlike the icon table's delete_gray.
	 */
	public static int getTypeIcon(String type){
		int iconId = 0;
		if (type!=null){
	        if ((type.equals("arrow"))||(type.equals("next"))){
	        	iconId = R.drawable.next;
	        } else if (type.equals("previous")){
	        	iconId = R.drawable.previous;
	        } else if (type.equals("checked")){
	        	iconId = R.drawable.checkon;
	        } else if (type.equals("unchecked")){    
	        	iconId = R.drawable.checkoff;
	        } else if (type.equals("new")){    
	        	iconId = R.drawable.plus;
	        } else if (type.equals("delete")){    
	        	iconId = R.drawable.ic_delete;
	        } else if (type.equals("camera")){    
	        	iconId = R.drawable.camera;
	        } else if (type.equals("email")){    
	        	iconId = R.drawable.email;
	        } else if (type.equals("pinpoint")){
	        	iconId = R.drawable.pinpoint;
	        } else if (type.equals("phone")){
	        	iconId = R.drawable.phone;
	        } else if (type.equals("sms")){
	        	iconId = R.drawable.sms;
	        } else if (type.equals("recurring")){
	        	iconId = R.drawable.refresh;
	        } else if (type.equals("edit")){
	        	iconId = R.drawable.edit;
	        } else if (type.equals("share")){    
	        	iconId = R.drawable.share;
	        } else if (type.equals("download")){    
	        	iconId = R.drawable.download;
	        } else if (type.equals("dollar")){    
	        	iconId = R.drawable.dollar;
	        } else if (type.equals("radioon")){
	        	iconId = R.drawable.radioon;
	        } else if (type.equals("radiooff")){
	        	iconId = R.drawable.radiooff;
	        } else if (type.equals("previous")){
	        	iconId = R.drawable.previous;
	        } else if (type.equals("info")){
	        	iconId = R.drawable.info;
	        } else if (type.equals("googledrive")){
	        	iconId = R.drawable.googledrive;
	        } else if (type.equals("dropbox")){
	        	iconId = R.drawable.dropbox;
	        } else if (type.equals("picture")){
	        	iconId = R.drawable.picture;
	        } else if (type.equals("googlecamera")){
	        	iconId = R.drawable.googlecamera;
	        } else if (type.equals("dots")){
	        	iconId = R.drawable.dots;
	        }
		}
		return iconId;
	}
	
    /**
     * BitmapFactory.decodeResource returns null when the resource can't be decoded as an image,
     * and any exception also leaves null. getTintedIcon dereferences this result.
     */
    public static Bitmap getBitmap(int resId){
    	Bitmap bitmap = null;
		try {
			Resources resources = EvsavanApp.getInstance().getApplicationContext().getResources();
			bitmap = BitmapFactory.decodeResource(resources,resId);
		} catch (Exception e){}
		return bitmap;
	} 
	
	/**
	 * Not volatile and filled in place by initCategoryTitles, so it is meant to be first used from
	 * a single thread.
	 */
	private static HashMap categoryTitles;
	
	/**
	 * Each title is read once through getString and then cached, so a title keeps the locale that
	 * was active at first use. Any id that fails to load is stored as "__BADID__".
	 */
	private static HashMap initCategoryTitles(){
		// The map is assigned to the field before it is filled, so a reader that sees it non-null
		// during init can find entries missing.
		categoryTitles = new HashMap(15);
		categoryTitles.put("calendar",getString(R.string.Calendar));
		categoryTitles.put("contacts",getString(R.string.Contacts));
		categoryTitles.put("tasks",getString(R.string.Tasks));
		categoryTitles.put("notes",getString(R.string.Notebooks));
		categoryTitles.put("sales",getString(R.string.Sales));
		categoryTitles.put("projects",getString(R.string.Projects));
		categoryTitles.put("forms",getString(R.string.Forms));
		categoryTitles.put("maintenance",getString(R.string.Maintenance));
		categoryTitles.put("ideas",getString(R.string.Ideas));
		categoryTitles.put("expenses",getString(R.string.Expenses));
		categoryTitles.put("files",getString(R.string.Files));
		categoryTitles.put("debtscredits",getString(R.string.DebtsCredits));
		categoryTitles.put("delivery",getString(R.string.Delivery));
		categoryTitles.put("assets",getString(R.string.Assets));		
		categoryTitles.put("jobs",getString(R.string.Jobs));
		return categoryTitles;
	}	
	
	/**
	 * Returns null for an unknown or null category, because HashMap.get returns null for a missing
	 * key; callers must handle that before using the string.
	 */
	public static String getCategoryTitle(String category){
		if (categoryTitles == null){
			initCategoryTitles();
		}
		return (String)categoryTitles.get(category);
	}

	/**
	 * The note drawable is the starting value, and only "notes", "file", "files" and "qhse" keep
	 * it. Null and unknown categories reach the final else and get the app drawable.
	 */
	public static int getCategoryIconId(String category){
		int id = R.drawable.note;
		if ("contacts".equals(category)){
			id = R.drawable.contact;
		} else if ("calendar".equals(category)){
			id = R.drawable.calendar;
		} else if ("tasks".equals(category)){
			id = R.drawable.task;
		} else if ("notes".equals(category)){
			id = R.drawable.note;
		} else if ("sales".equals(category)){
			id = R.drawable.sale;
		} else if ("projects".equals(category)){
			id = R.drawable.project;
		} else if ("forms".equals(category)){
			id = R.drawable.form;		
		} else if ("jobs".equals(category)){
			id = R.drawable.job;	
		} else if ("ideas".equals(category)){
			// "ideas" maps to the sms drawable, like the "idea" key in the icon table, so both
			// lookups show the same picture.
			id = R.drawable.sms;	
		} else if ("expenses".equals(category)){
			id = R.drawable.money;	
		} else if ("file".equals(category)){
			// keeps the note icon
		} else if ("assets".equals(category)){
			id = R.drawable.product;
		} else if ("files".equals(category)){
			// keeps the note icon
		} else if ("debtscredits".equals(category)){
			// "debtscredits" and "expenses" both give the money drawable, and "tools" shares job
			// with "jobs".
			id = R.drawable.money;
		} else if ("qhse".equals(category)){
			// keeps the note icon
		} else if ("news".equals(category)){
			id = R.drawable.star;
		} else if ("time".equals(category)){
			id = R.drawable.clock;
		} else if ("track".equals(category)){
			id = R.drawable.pinpoint;
		} else if ("messages".equals(category)){
			id = R.drawable.email;
		} else if ("settings".equals(category)){
			id = R.drawable.settings;
		} else if ("tools".equals(category)){
			id = R.drawable.job;		
		} else {
			// Unlike getActionIconId and getTypeIcon, this method never returns 0, so its result
			// can be passed straight to an image view.
			id = R.drawable.app;
		}
		return id;
	}
	
}

/*
 * Builds and rebinds a list row for a dated task field. getView reuses a recycled view whose tag
 * already holds an ActionRowHolder, or else inflates a new one. It then gets the host callbacks
 * from the MainActivity that owns the view and passes them to bind. bind parses the field's raw
 * value as a date and either shows the date and time with two click targets, or hides them and
 * shows the "new" icon. The two click targets report back through those same callbacks.
 */
package rennevan.android.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.icons.IconRegistry;
import rennevan.core.feature.DueUtil;
import rennevan.core.feature.DateUtil;
import rennevan.core.util.DateFormatter;
import Evsavan.main.MainActivity;

/** 
 * Implementation for a task row in the list
 */
class ActionRowHolder
{
	private TextView titleView, dateView, timeLabelView, timeValueView;
	private View clickArea, detailsArea;
	private ImageView statusIcon;

	/**
	 * Each child is looked up once, so rebinding a recycled row needs no further findViewById
	 * calls.
	 */
	private ActionRowHolder(View view)
	{
		this.titleView = (TextView) view.findViewById(IconRegistry.dateLabelId);
		this.dateView = (TextView) view.findViewById(IconRegistry.dateValueId);
		this.timeLabelView = (TextView) view.findViewById(IconRegistry.timeLabelId);
		this.timeValueView =  (TextView) view.findViewById(IconRegistry.timeValueId);
		this.clickArea = view.findViewById(IconRegistry.dateContainerId);
		
		this.detailsArea = view.findViewById(IconRegistry.timeContainerId);
		this.statusIcon = (ImageView) view.findViewById(IconRegistry.iconId);
	}

	/** Returns a view which can be inflated and set in the list */
	public static View getView(View view, FormField field)
	{
		ActionRowHolder holder;

		// A recycled view tagged with another holder type has a different layout, so it is
		// replaced by a fresh inflation rather than cast.
		if (view == null || !(view.getTag() instanceof ActionRowHolder)) {
			view = AppUtils.inflate(IconRegistry.dateTimeItemLayout);
			holder = new ActionRowHolder(view);
			view.setTag(holder);
		}	
		else {
			holder = (ActionRowHolder)view.getTag();
		}
		
		// The row must live in a MainActivity context, because any other context makes this cast
		// throw.
		MainActivity activity = (MainActivity)view.getContext();
		HostCallbacks listener = activity.getContent();
		holder.bind(field, listener);

		return view;
	}

	private void bind(FormField field, final HostCallbacks listener)
	{
		long dateValue = DateUtil.parseDate(field.rawValue);
		
		titleView.setText(field.value.toUpperCase());
		timeLabelView.setText("Time".toUpperCase());
		
		// Any parsed value below 100 takes the no-date branch.
		if (dateValue>=100) {
			dateView.setVisibility(View.VISIBLE);
			dateView.setText( DateFormatter.formatDate(dateValue) );
			detailsArea.setVisibility(View.VISIBLE);
			ListViews.setIcon(statusIcon, null);
			
			boolean isDue = DueUtil.isDue(dateValue);
			if (!isDue) {
			    timeValueView.setVisibility(View.VISIBLE);
			    timeValueView.setText( DateFormatter.formatTime(dateValue) );
			} else {
		        timeValueView.setVisibility(View.GONE);
			}
            clickArea.setClickable(true);
            // New listeners are made on every bind, so a recycled row acts on the field it now
            // shows and not on an earlier one.
            clickArea.setOnClickListener(new TaskClickListener(this, field, listener));
            detailsArea.setOnClickListener(new DetailsClickListener(this, listener, field));
		}
		else {
			dateView.setVisibility(View.GONE);
			// This clears the listener and clickability left by an earlier dated bind of a reused
			// row.
			clickArea.setOnClickListener(null);
			clickArea.setClickable(false);
			ListViews.setIcon(statusIcon, "new");
			detailsArea.setVisibility(View.GONE);
		}
	}

}

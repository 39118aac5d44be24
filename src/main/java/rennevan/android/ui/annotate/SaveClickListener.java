/*
 * Forwards a click on the done button to its panel's onSave, which stores a modified picture and
 * returns to the form.
 */
package rennevan.android.ui.annotate;

import android.view.View;

//done button clicked - save
  class SaveClickListener implements View.OnClickListener {
    final AnnotatePanel owner;

    SaveClickListener(AnnotatePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onSave();
    }
}

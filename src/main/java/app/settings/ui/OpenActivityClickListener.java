/*
 * Opens screen number 4 through FgtActivity.startFragmentWithArgs from the
 * SystemSettingsFragment's activity, with the "fragment_free" flag set to true in the arguments.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.View;

import com.welvavia.crm.base.FgtActivity;

public final class OpenActivityClickListener implements android.view.View.OnClickListener {
         public OpenActivityClickListener(SystemSettingsFragment p) {fragment = p;}
       public final SystemSettingsFragment fragment;
       @Override
       public final void onClick(View v) {
          Bundle arguments = new Bundle();
          arguments.putBoolean("fragment_free", true);
          FgtActivity.startFragmentWithArgs(fragment.activity, 4, arguments);
       }
    }

/*
 * Shows the layout R.layout.activity with no views wired, no extras read and no data loaded.
 */
package jbo.DTOwner.view.activitys;

import jbo.DTOwner.R;
import jbo.DTOwner.view.BaseNewActivity;

public class PricacyPolicyActivity extends BaseNewActivity {
    @Override
    public void initViews() {

    }

    @Override
    public boolean readExtras() {
        return true;
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity);
    }

    @Override
    public void loadData() {

    }
}

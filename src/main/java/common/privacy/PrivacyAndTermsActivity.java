package common.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import privacy.policy.PrivacyPrefs;
import solvira.projectteam.firebase.R;

/**
 * Shows the privacy policy and terms. Approving stores the acceptance and returns RESULT_OK;
 * declining, or leaving with Back, returns RESULT_CANCELED and stores nothing.
 */
public class PrivacyAndTermsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_privacy_terms);
        setTitle(R.string.PrivacyAndTerms);

        findViewById(R.id.btnApprove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance is written synchronously before finishing, so the calling screen
                // already sees it when the result arrives.
                PrivacyPrefs.setAccepted(PrivacyAndTermsActivity.this, true);
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining leaves an earlier stored acceptance as it was.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}

/*
 * Holds the premium flag as LiveData. It starts from MyApplication's current value and changes
 * when BillingManager reports a grant or a revocation. The listener is added in the constructor
 * and removed in onCleared, so the shared BillingManager keeps no reference to a cleared model.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zensatec.pdf.reader.MyApplication;

import app.billing.BillingManager;

/** The premium state, fed by BillingManager's purchase events. */
public class PremiumViewModel extends ViewModel {
    private final MutableLiveData<Boolean> premium = new MutableLiveData<>(MyApplication.isPremiumUser());

    private final BillingManager.PurchaseListener listener = new BillingManager.PurchaseListener() {
        @Override
        public void onPremiumGranted() {
            // postValue may be called from any thread and updates the value on the main thread, so
            // observers see the change only on a later main-loop pass.
            premium.postValue(true);
        }

        @Override
        public void onPremiumRevoked() {
            premium.postValue(false);
        }
    };

    public PremiumViewModel() {
        BillingManager.getInstance().addListener(listener);
    }

    public LiveData<Boolean> premiumState() {
        return premium;
    }

    @Override
    protected void onCleared() {
        BillingManager.getInstance().removeListener(listener);
    }
}

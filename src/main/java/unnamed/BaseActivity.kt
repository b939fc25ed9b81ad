package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient

/**
 * Base of the app's activities: owns the billing client, through which purchases are launched.
 * A paid purchase turns the premium version on and restarts the activity.
 */
open class BaseActivity : AppCompatActivity(), BillingClient.PurchasesUpdatedListener {
    lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingClient = BillingClient(this, this)
    }

    fun launchPurchase(product: String) {
        billingClient.launchBillingFlow(this, product)
    }

    override fun onPurchasesUpdated(responseCode: Int, productIds: List<String>) {
        if (responseCode == BillingClient.OK && productIds.isNotEmpty()) {
            UsageUtils.setPremiumVersion(this, true)
            // Restarts so that every screen is built premium: no banner left requested.
            recreate()
        }
    }
}

// Stand-ins for outside library code: the billing library types of BillingBroadcastManager: the
// purchases listener (uh), a purchase (th: its JSON and signature) and the helper (yh) that reads
// the response code and the purchases from a broadcast. A purchase only arrives if something
// broadcasts one.
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

interface uh {
    void a(int responseCode, List<th> purchases);
}

final class th {
    final String json;
    final String signature;

    th(String json, String signature) {
        this.json = json;
        this.signature = signature;
    }
}

final class yh {
    static final int ERROR = 6;

    static int a(Intent intent, String tag) {
        return intent.getIntExtra("RESPONSE_CODE", ERROR);
    }

    static List<th> a(Bundle extras) {
        List<th> purchases = new ArrayList<>();
        if (extras == null) {
            return purchases;
        }
        List<String> data = extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; data != null && i < data.size(); i++) {
            String signature = signatures != null && i < signatures.size() ? signatures.get(i) : null;
            purchases.add(new th(data.get(i), signature));
        }
        return purchases;
    }
}

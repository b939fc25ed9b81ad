/*
 * Routes incoming binder transaction codes 1 to 5 to the interface's methods and returns false for
 * any other code, marking it as not handled. Codes 1 and 5 read their arguments from the data
 * parcel and return nothing. Codes 2, 3 and 4 take no arguments and write a string or boolean
 * result to the reply parcel.
 */
package unnamed;

import android.os.Parcel;

/**
 *  Binder stub for the ad loader interface; dispatches incoming transaction codes to the interface methods.
 */
public abstract class AdLoaderStub extends TransactionStub implements AdLoaderInterface {
   /**
    * The descriptor string passed to the superclass identifies the interface these transactions
    * belong to.
    */
   public AdLoaderStub() { super("com.google.android.gms.ads.internal.client.IAdLoader"); }

   @Override
   public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
      if (code != 1) {
         String result;
         if (code != 2) {
            if (code != 3) {
               if (code != 4) {
                  if (code != 5) {
                     // Any code outside 1 to 5 ends here without touching the reply.
                     return false;
                  } else {
                     // Arguments are read in the order they were written: the kf3 parcelable
                     // first, then the int.
                     this.a(ParcelHelper.readParcelable(data, kf3.CREATOR), data.readInt());
                     // Binder replies carry an exception header ahead of any result, so
                     // writeNoException comes before the result is written.
                     reply.writeNoException();
                     return true;
                  }
               } else {
                  result = this.A0();
                  reply.writeNoException();
                  reply.writeString(result);
                  return true;
               }
            } else {
               boolean flag = this.C();
               reply.writeNoException();
               ParcelHelper.writeBoolean(reply, flag);
               return true;
            }
         } else {
            result = this.o();
            reply.writeNoException();
            reply.writeString(result);
            return true;
         }
      } else {
         this.b(ParcelHelper.readParcelable(data, kf3.CREATOR));
         reply.writeNoException();
         return true;
      }
   }
}

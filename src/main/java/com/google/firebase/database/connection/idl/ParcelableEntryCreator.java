/*
 * Rebuilds a ParcelableEntry from a parcel by reading tagged fields until dataPosition reaches the
 * position taken from b.b.
 */
package com.google.firebase.database.connection.idl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a.b;

public final class ParcelableEntryCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int position = b.b(parcel);
    // Fields absent from the parcel keep these defaults; for example, a parcel carrying only ids 2
    // and 4 yields an entry with a null value.
    String name = null;
    boolean enabled = false;
    String value = null;
    while (parcel.dataPosition() < position) {
      int param = b.a(parcel);
      // Ids may arrive in any order, and any id other than 2, 3 or 4 goes to the default branch.
      switch (b.a(param)) {
        case 2:
          name = b.k(parcel, param);
          break;
        case 3:
          value = b.k(parcel, param);
          break;
        case 4:
          enabled = b.c(parcel, param);
          break;
        default:
          b.b(parcel, param);
      }
    }
    b.r(parcel, position);
    return new ParcelableEntry(name, value, enabled);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ParcelableEntry[size];
  }
}

/*
 * Carries a name, a value and an enabled flag across a parcel, and toInternal copies them into an
 * i in that same order. writeToParcel tags the three fields with ids 2, 3 and 4, the same ids
 * ParcelableEntryCreator matches when reading them back.
 */
package com.google.firebase.database.connection.idl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.a.a_2;
import com.google.android.gms.common.internal.a.c;
import com.google.android.gms.internal.d.i;

final class ParcelableEntry extends a_2 {
  private final String name;
  private final boolean enabled;
  private final String value;

  /**
   * The argument order is name, value, enabled, which differs from the order the fields are
   * declared in.
   */
  public ParcelableEntry(String name, String value, boolean enabled) {
    this.name = name;
    this.value = value;
    this.enabled = enabled;
  }

  public static i toInternal(ParcelableEntry entry) {
    return new i(entry.name, entry.value, entry.enabled);
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    int begin = c.a(out);
    c.a(out, 2, this.name, false);
    c.a(out, 3, this.value, false);
    c.a(out, 4, this.enabled);
    c.a(out, begin);
  }

  public static final Parcelable.Creator<ParcelableEntry> CREATOR = new
      ParcelableEntryCreator();
}

/*
 * Reads the phone's preferred APN entry and classifies the current mobile connection for the
 * carrier detected when the resolver is built. queryApn turns the first provider row into an
 * ApnInfo, and getNetworkType picks a NetworkType from that row's apn string, and from its proxy
 * string for China_Telecom. getNetworkType returns wifi when there is no row, when the carrier
 * matches none of its three cases, or when any exception is thrown.
 */
package com.iflytek.msc.network;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ApnResolver {
	private static final Uri APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	private Context context;
	/**
	 * Detected once in the constructor, so each later getNetworkType call uses the same carrier.
	 */
	private CarrierDetector.Carrier carrier;

	public ApnResolver(Context context) {
		this.context = context;
		this.carrier = new CarrierDetector(this.context).detectCarrier();
	}

	/**
	 * Reads only the first row and returns null when the cursor is null or empty. getColumnIndex
	 * gives -1 for an absent column, so each field is set only if its column exists. The cursor is
	 * closed in both non-null branches.
	 */
	private ApnInfo queryApn() {
		ApnInfo apnInfo = null;

		Cursor soldContext = this.context.getContentResolver().query(APN_URI,
				(String[]) null, (String) null, (String[]) null, (String) null);
		if ((soldContext != null) && (soldContext.getCount() > 0)) {
			soldContext.moveToFirst();

			int id = soldContext.getColumnIndex("_id");

			int name = soldContext.getColumnIndex("name");
			int apn = soldContext.getColumnIndex("apn");
			int proxy = soldContext.getColumnIndex("proxy");
			int port = soldContext.getColumnIndex("port");
			int user = soldContext.getColumnIndex("user");
			int password = soldContext.getColumnIndex("password");

			apnInfo = new ApnInfo(this);

			if (id != -1) {
				apnInfo.setId(soldContext.getShort(id));
			}
			if (name != -1) {
				apnInfo.setName(soldContext.getString(name));
			}
			if (apn != -1) {
				apnInfo.setApn(soldContext.getString(apn));
			}
			if (proxy != -1) {
				apnInfo.setProxy(soldContext.getString(proxy));
			}
			if (port != -1) {
				apnInfo.setPort(soldContext.getString(port));
			}
			if (user != -1) {
				apnInfo.setUser(soldContext.getString(user));
			}
			if (password != -1) {
				apnInfo.setPassword(soldContext.getString(password));
			}
			soldContext.close();
		} else if (soldContext != null) {
			soldContext.close();
		}

		return apnInfo;
	}

	public NetworkType getNetworkType() {
		try {
			ApnInfo apnInfo = queryApn();
			if (apnInfo != null) {
				String apn = apnInfo.getApn();
				String proxy = apnInfo.getProxy();
				switch (this.carrier) {
				case China_Mobile:
					// A prefix test: "cmwap" or "cmwap:foo" gives cmwap, and any other apn, such
					// as "cmnet", gives cmnet.
					return apn.startsWith("cmwap") ? NetworkType.cmwap
							: NetworkType.cmnet;

				case China_Unicom:
					// A Unicom apn that starts with "cmwap" also counts as uniwap, as do "uniwap"
					// and "3gwap".
					return ((apn.startsWith("uniwap"))
							|| (apn.startsWith("3gwap")) || (apn
							.startsWith("cmwap")))
							? NetworkType.uniwap
							: NetworkType.uninet;
				case China_Telecom:
					// An APN named e.g. "ctnet" still counts as ctwap when its proxy string starts
					// with "ctwap".
					return ((apn.startsWith("ctwap") || (proxy != null && proxy.startsWith("ctwap"))) ? NetworkType.ctwap
							: NetworkType.ctnet);
				}
			}
		} catch (Exception e) {
			System.out.print("");
		}
		// Also reached after a null apn string makes startsWith throw inside the try.
		return NetworkType.wifi;
	}
}

/*
 * Adapts an external native-ad loader to the SDK's Adapter interface. init stores the context, ad
 * unit id, ad type and mute flag. loadAd then builds a loader with one or two success callbacks,
 * chosen by the ad type, plus a shared failure and open callback. Each success callback copies the
 * loaded ad into a fresh CampaignEx, replaces the shared campaigns and currentCampaign fields, and
 * hands the result to the listener either as a list or wrapped in one Frame. registerView later
 * binds the stored native ad object to a view of the matching type. init must run before loadAd,
 * because loadAd reads the fields init fills.
 */
package com.mobvista.msdk.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.formats.f;
import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.i;
import com.mobvista.msdk.base.common.report.LoadReport;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.base.utils.LogUtil;
import com.mobvista.msdk.out.Adapter;
import com.mobvista.msdk.out.AdapterListener;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;

import java.util.ArrayList;
import java.util.List;

public class AdmobAdapter implements Adapter {

	/**
	 * Used as the tag for every LogUtil call in this class.
	 */
	public final static String logTag = "a";

	private b_2.a_2 adLoaderBuilder;
	private b_2 adLoader;

	/**
	 * Each success callback replaces this with a new one-element list, so it holds only the most
	 * recently loaded campaign; the Frame delivery passes this same list object.
	 */
	public List<CampaignEx> campaigns;

	/**
	 * Set by loadAd and nulled by clearListener; callbacks read it through getListener when they
	 * fire, so clearing it before a late callback stops delivery.
	 */
	private AdapterListener listener;

	private Context context;
	private String adUnitId;
	private String adType;
	/**
	 * Written by each success callback and reported by onAdOpened, so an open event reports
	 * whichever ad loaded last, or null if none has.
	 */
	private CampaignEx currentCampaign;
	private boolean videoMuted = false;
	/**
	 * Optional; when null, no timing or result is recorded anywhere in loadAd.
	 */
	private LoadReport reporter;
	// 0 delivers a plain ad list, 1 delivers frames
	private int displayType;
	/**
	 * Start time in milliseconds, set in loadAd only when a reporter exists; callbacks subtract it
	 * only under the same check.
	 */
	private long requestTime;

	/**
	 * Returns false when either class name cannot be resolved; nothing is cached, so each call
	 * repeats the lookup.
	 */
	private static boolean isGmsAvailable(){
		try{
			Class.forName("com.google.android.gms.ads.b");
			Class.forName("com.google.android.gms.ads.formats.j");
            return true;
		}catch(ClassNotFoundException e){
            return false;
		}
	}

	public final AdapterListener getListener() {
		return listener;
	}
	
	public final void setReporter(LoadReport reporter) {
		this.reporter = reporter;
	}

	public final void clearListener() {
		listener = null;
	}
	
	/**
	 * Expects params in the order context, ad unit id, ad type, Boolean mute flag. Too few params,
	 * a wrong type or a null Boolean throws and yields false, but fields assigned before the
	 * failing one stay set. A null or empty ad unit id also yields false; a null ad type is
	 * allowed.
	 */
	@Override
	public boolean init(Object... params) {
		try{
            if(!isGmsAvailable()){
                LogUtil.info(logTag, "Try to load ad from \"google play service\" but google play service not found.");
                return false;
            }
        } catch (final Exception e){
            e.printStackTrace();
            return false;
        }

		try {
			context = (Context) params[0];
			adUnitId = (String) params[1];
			adType = (String) params[2];
			videoMuted = (Boolean) params[3];

			if (TextUtils.isEmpty(adUnitId)) {
				return false;
			}
		} catch (final Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * The boolean reflects only the class-name check; any later exception is reported through
	 * onError and true is still returned.
	 */
	@Override
	public boolean loadAd(AdapterListener listener) {
		// Stored before the class check so that both the lookup failure and the final catch block
		// can report through it.
		this.listener = listener;
		try {
			// check whether the google play service is exists
			try{
				Class.forName("com.google.android.gms.ads.b");
				Class.forName("com.google.android.gms.ads.formats.j");
			} catch (ClassNotFoundException e){
				if (this.listener != null) {
					this.listener.onError("ClassNotFound:com.google.android.gms.ads.*, is google play service added to your project?");
				}
                return false;
			}
			adLoaderBuilder = new b_2.a_2(context, adUnitId);
			// Null or empty falls back to "both"; any other unrecognised value registers no
			// success callback, leaving only the failure and open callbacks attached.
			if (TextUtils.isEmpty(adType)) {
				adType = "both";
			}
			if (reporter != null) {
				requestTime = System.currentTimeMillis();
				// Type 6 matches the type later set on each CampaignEx built from this load.
				reporter.setType(6);
			}
			// Registers both success handlers; they tag campaigns with the same subtypes the
			// single-type branches use, so registerView behaves the same whichever branch loaded
			// the ad.
			if ("both".equals(adType)) {
				adLoaderBuilder.a(new f.a_2() {
					@Override
					public final void onAppInstallAdLoaded(f ad) {
						if (ad == null && getListener() != null) {
							getListener().onError("admob data error.");
							return;
						}
						if (reporter != null) {
							// Elapsed milliseconds as a string, e.g. requestTime 1000 and callback
							// at 1350 gives "350"; one report with result 1 goes out per
							// successful callback.
							reporter.setDuration("" + (System.currentTimeMillis() - requestTime));
							reporter.setResult(1);
							reporter.report();
						}
						List<Campaign> adList = new ArrayList<Campaign>();
						// New list and campaign per callback, so a second load does not append to
						// the first one's results.
						campaigns = new ArrayList<CampaignEx>();
						currentCampaign = new CampaignEx();
						
						// The first entry's b() becomes the image URL; a null or empty list, a
						// null first entry or a null b() gives null, e.g. an empty list yields a
						// null image URL.
						currentCampaign.setImageUrl((ad.c() != null && ad.c().size() != 0 && ad.c().get(0) != null && ad.c().get(0).b() != null) ? ad.c().get(0).b().toString() : null);
						currentCampaign.setAdCall(ad.f() == null ? null : ad.f().toString());
						currentCampaign.setIconUrl((ad.e() != null && ad.e().b() != null) ? ad.e().b().toString() : null);
						if (ad.e() != null && ad.e().a() != null) {
							currentCampaign.setIconDrawable(ad.e().a());
						}
						if (ad.c() != null && ad.c().size() > 0 && ad.c().get(0) != null && ad.c().get(0).a() != null) {
							currentCampaign.setBigDrawable(ad.c().get(0).a());
						}
						currentCampaign.setAppName(ad.b() == null ? null : ad.b().toString());
						currentCampaign.setAppDesc(ad.d() != null ? ad.d().toString() : null);
						currentCampaign.setType(6);
						// Keeps the raw ad object so registerView can read it back and check its
						// type before binding.
						currentCampaign.setNativead(ad);
						currentCampaign.setRating(ad.g());
						currentCampaign.setTemplate(2);

						campaigns.add(currentCampaign);
						
						// Set after the campaign is added, but both adList and campaigns hold the
						// same object, so the subtype shows through either.
						currentCampaign.setSubType("admob_type");
						adList.add(currentCampaign);
						// A displayType other than 0 or 1 delivers nothing; for 1 the single Frame
						// wraps the shared campaigns list and is given template 2.
						if (getListener() != null && displayType == 0) {
							getListener().onAdLoaded(adList);
						} else if (getListener() != null && displayType == 1) {
							com.mobvista.msdk.out.Frame frame = new Frame();
							frame.setCampaigns(campaigns);
							frame.setTemplate(2);
							List<com.mobvista.msdk.out.Frame> frames = new ArrayList<Frame>();
							frames.add(frame);
							getListener().onFrameAdLoaded(frames);
						}

					}
				});
				adLoaderBuilder.a(new com.google.android.gms.ads.formats.h.a_2() {

					@Override
					public final void onContentAdLoaded(
							com.google.android.gms.ads.formats.h ad) {
						if (ad == null && getListener() != null) {
							getListener().onError("admob data error.");
							return;
						}
						if (reporter != null) {
							reporter.setDuration("" + (System.currentTimeMillis() - requestTime));
							reporter.setResult(1);
							reporter.report();
						}
						List<Campaign> adList = new ArrayList<Campaign>();
						campaigns = new ArrayList<CampaignEx>();
						currentCampaign = new CampaignEx();
						
						// Text fields are read inside this try, so an exception while reading them
						// is printed and the drawables, type and native ad are still set below.
						try {
							currentCampaign.setAdCall(ad.f() == null ? null : ad.f().toString());
							currentCampaign.setIconUrl((ad.e() != null && ad.e().b() != null) ? ad.e().b().toString() : null);
							currentCampaign.setAppName(ad.b() == null ? null : ad.b().toString());
							currentCampaign.setAppDesc(ad.d() == null ? null : ad.d().toString());
							currentCampaign.setImageUrl((ad.c() != null && ad.c().size() != 0 && ad.c().get(0) != null && ad.c().get(0).b() != null) ? ad.c().get(0).b().toString() : null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (ad.e() != null && ad.e().a() != null) {
							currentCampaign.setIconDrawable(ad.e().a());
						}
						if (ad.c() != null && ad.c().size() > 0 && ad.c().get(0).a() != null) {
							currentCampaign.setBigDrawable(ad.c().get(0).a());
						}
						currentCampaign.setType(6);
						currentCampaign.setTemplate(2);
						currentCampaign.setNativead(ad);

						campaigns.add(currentCampaign);
						
						// This subtype makes registerView take its second branch.
						currentCampaign.setSubType("admob_content");
						
						adList.add(currentCampaign);
						if (getListener() != null && displayType == 0) {
							getListener().onAdLoaded(adList);
						} else if (getListener() != null && displayType == 1) {
							Frame frame = new Frame();
							frame.setCampaigns(campaigns);
							List<Frame> frames = new ArrayList<Frame>();
							frames.add(frame);
							getListener().onFrameAdLoaded(frames);
						}
					}
				});
			}else if ("admob_type".equals(adType)) {
				// Registers only the install handler; its mapping of fields matches the install
				// handler in the "both" branch.
				adLoaderBuilder.a(new f.a_2() {
					@Override
					public final void onAppInstallAdLoaded(f ad) {
						if (ad == null && getListener() != null) {
							getListener().onError("admob data error.");
							return;
						}
						if (reporter != null) {
							reporter.setDuration("" + (System.currentTimeMillis() - requestTime));
							reporter.setResult(1);
							reporter.report();
						}
						List<Campaign> adList = new ArrayList<Campaign>();
						campaigns = new ArrayList<CampaignEx>();
						currentCampaign = new CampaignEx();
						
						currentCampaign.setImageUrl((ad.c() != null && ad.c().size() != 0 && ad.c().get(0) != null && ad.c().get(0).b() != null) ? ad.c().get(0).b().toString() : null);
						currentCampaign.setAdCall(ad.f() == null ? null : ad.f().toString());
						currentCampaign.setIconUrl((ad.e() != null && ad.e().b() != null) ? ad.e().b().toString() : null);
						currentCampaign.setAppName(ad.b() == null ? null : ad.b().toString());
						currentCampaign.setAppDesc(ad.d() != null ? ad.d().toString() : null);
						if (ad.e() != null && ad.e().a() != null) {
							currentCampaign.setIconDrawable(ad.e().a());
						}
						if (ad.c() != null && ad.c().size() > 0 && ad.c().get(0) != null && ad.c().get(0).a() != null) {
							currentCampaign.setBigDrawable(ad.c().get(0).a());
						}
						currentCampaign.setRating(ad.g());
						currentCampaign.setType(6);
						currentCampaign.setNativead(ad);
						currentCampaign.setRating(ad.g());
						currentCampaign.setTemplate(2);
						
						campaigns.add(currentCampaign);
						
						currentCampaign.setSubType("admob_type");
						adList.add(currentCampaign);
						if (getListener() != null && displayType == 0) {
							getListener().onAdLoaded(adList);
						} else if (getListener() != null && displayType == 1) {
							Frame frame = new Frame();
							frame.setCampaigns(campaigns);
							List<Frame> frames = new ArrayList<Frame>();
							frames.add(frame);
							getListener().onFrameAdLoaded(frames);
						}

					}
				});
			}else if ("admob_content".equals(adType)) {
				// Registers only the content handler, which records a rating of 0 instead of
				// reading one from the ad.
				adLoaderBuilder.a(new com.google.android.gms.ads.formats.h.a_2() {

					@Override
					public final void onContentAdLoaded(
							com.google.android.gms.ads.formats.h ad) {
						if (ad == null && getListener() != null) {
							getListener().onError("admob data error.");
							return;
						}
						if (reporter != null) {
							reporter.setDuration("" + (System.currentTimeMillis() - requestTime));
							reporter.setResult(1);
							reporter.report();
						}
						List<Campaign> adList = new ArrayList<Campaign>();
						campaigns = new ArrayList<CampaignEx>();
						currentCampaign = new CampaignEx();
						
						currentCampaign.setImageUrl((ad.c() != null && ad.c().size() != 0 && ad.c().get(0) != null && ad.c().get(0).b() != null) ? ad.c().get(0).b().toString() : null);
						currentCampaign.setAdCall(ad.f() == null ? null : ad.f().toString());
						currentCampaign.setIconUrl((ad.e() != null && ad.e().b() != null) ? ad.e().b().toString() : null);
						currentCampaign.setAppName(ad.b() == null ? null : ad.b().toString());
						currentCampaign.setAppDesc(ad.d() != null ? ad.d().toString() : null);
						currentCampaign.setType(6);
						currentCampaign.setNativead(ad);
						currentCampaign.setRating(0);
						if (ad.e() != null && ad.e().a() != null) {
							currentCampaign.setIconDrawable(ad.e().a());
						}
						if (ad.c() != null && ad.c().size() > 0 && ad.c().get(0) != null && ad.c().get(0).a() != null) {
							currentCampaign.setBigDrawable(ad.c().get(0).a());
						}
						currentCampaign.setTemplate(2);
						
						campaigns.add(currentCampaign);
						
						currentCampaign.setSubType("admob_content");
						adList.add(currentCampaign);
						if (getListener() != null && displayType == 0) {
							getListener().onAdLoaded(adList);
						} else if (getListener() != null && displayType == 1) {
							Frame frame = new Frame();
							frame.setCampaigns(campaigns);
							List<Frame> frames = new ArrayList<Frame>();
							frames.add(frame);
							getListener().onFrameAdLoaded(frames);
						}
					}
				});
			}
			// Attached in every branch, including an unrecognised ad type.
			adLoaderBuilder.a(new com.google.android.gms.ads.a_2() {
				@Override
				public final void onAdFailedToLoad(int errorCode) {
					// Report the failure to the listener.
					super.onAdFailedToLoad(errorCode);
					if (getListener() != null) {
						// The numeric code is appended as is, e.g. code 3 gives "admob load error
						// 3".
						getListener().onError("admob load error " + errorCode);
					}
				}

				@Override
				public final void onAdOpened() {
					// Handle the widget being clicked.
					super.onAdOpened();
					if (getListener() != null) {
						// Reports currentCampaign, which is whatever the most recent success
						// callback stored.
						getListener().onAdClicked(currentCampaign);
					}
				}
			});
			// Native ad options built from the flag passed to init.
			com.google.android.gms.ads.formats.c options = new com.google.android.gms.ads.formats.c.a_2()
			.a(videoMuted).a();
			adLoaderBuilder.a(options);
			// Every callback and the options must already be on the builder here, since the loader
			// is built from the builder's state at this point.
			adLoader = adLoaderBuilder.a();

			// Results come back later through the callbacks registered above, not through loadAd's
			// return value.
			adLoader.a(new com.google.android.gms.ads.a.d.a_2().a());
		} catch (Exception e) {
			// Logs the exception message and sends a fixed error string, provided a listener is
			// set.
			LogUtil.error(logTag, e.getMessage());
			if (this.listener != null) {
				this.listener.onError("admob crash nothing reason");
			}
		}
		return true;
	}

	/**
	 * Binds only when the subtype, the stored native ad's type and the view's type all match; any
	 * other combination returns silently without calling the listener.
	 */
	@Override
	public void registerView(Campaign ad, View view) {
        // check whether the google play service is exists
        try{
            Class.forName("com.google.android.gms.ads.b");
            Class.forName("com.google.android.gms.ads.formats.j");
        } catch (ClassNotFoundException e){
            if (this.listener != null) {
                this.listener.onError("ClassNotFound:com.google.android.gms.ads.*, is google play service added to your project?");
            }
            return;
        }
		// Throws ClassCastException for a Campaign that is not a CampaignEx; nothing here catches
		// it.
		CampaignEx campaign = (CampaignEx) ad;
		if ("admob_type".equals(campaign.getSubType())) {
			if (campaign.getNativead() instanceof f) {
				f appInstallAd = (f) campaign.getNativead();
				// A view of any other type is ignored, leaving the ad unbound.
				if (view instanceof g) {
					g adView = (g) view;
					adView.setNativeAd(appInstallAd);
				}
			}

		} else if ("admob_content".equals(campaign.getSubType())) {
			if (campaign.getNativead() instanceof com.google.android.gms.ads.formats.h) {
				com.google.android.gms.ads.formats.h contentAd = (com.google.android.gms.ads.formats.h) campaign.getNativead();
				if (view instanceof i) {
					i adView = (i) view;
					adView.setNativeAd(contentAd);
				}
			}
		}
	}
	
	/**
	 * The views list is ignored; binding goes through the container alone.
	 */
	@Override
	public void registerView(Campaign ad, View container, List<View> views) {
		registerView(ad, container);
	}

	/**
	 * Both unregister overloads have empty bodies, so a binding made by registerView is left in
	 * place.
	 */
	@Override
	public void unregisterView(Campaign ad, View container) {

	}

	@Override
	public void unregisterView(Campaign ad, View container, List<View> views) {

	}

}

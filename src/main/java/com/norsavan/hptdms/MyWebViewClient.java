/*
 * Routes links clicked in a WebView. Custom schemes such as checkin:, order: or fieldwork: open
 * app screens instead of loading, mailto: opens a mail app, and any other address is loaded back
 * into the same view. Each custom link is split on colons, and its parts, counted from 1 after the
 * scheme, become intent extras. Report, order, survey and promotion screens also get a Desc title:
 * Vietnamese when the language setting is VNI, English otherwise. The String overload handles its
 * own schemes and hands the remaining custom ones to the request overload through a UrlRequest
 * wrapper.
 */
package com.norsavan.hptdms;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norsavan.hptdms.DSR.DisplayPromotionActivity;
import com.norsavan.hptdms.DSR.DisplayPromotionMapActivity;
import com.norsavan.hptdms.DSR.MapsCheckoutActivity;
import com.norsavan.hptdms.DSR.MapsNewCustomerActivity;
import com.norsavan.hptdms.DSR.MapsVisitcustomer;
import com.norsavan.hptdms.SS.FieldWork;
import com.norsavan.hptdms.data.GetSettingInfor;
import com.norsavan.hptdms.tradeinfor.TradeinforDeploy;

import java.util.Collections;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {
    /**
     * Starts each target screen and is passed to GetSettingInfor to read the language.
     */
    Context context;
    private ProgressBar progressBar;

    public MyWebViewClient(ProgressBar progressBar, Context context) {

        this.progressBar = progressBar;
        this.context = context;
        // Shown as soon as the client is built. Only onPageFinished hides it, and nothing in this
        // class shows it again for later pages.
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * String overload, called on platforms older than API 24. It knows fewer schemes than the
     * request overload below and hands the schemes it lacks to it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Read once for every link, before its scheme is known, because several branches choose
        // their Desc by it.
        String language = GetSettingInfor.GetLanguage(context);
        if (url.startsWith("mailto:")) {
            try {
                // ACTION_SENDTO with the whole mailto address hands recipient and any query to a
                // mail app.
                context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app handles mail: the link does nothing
            }
        } else {
            if (url.startsWith("checkin:")) {
                // Parts are 1 customer key, 2 latitude, 3 longitude and an optional 4 check-in
                // type; fewer than four parts throws ArrayIndexOutOfBoundsException. This overload
                // has no GPS case, so "checkin:C1:10.7:106.6:GPS" reaches MapsVisitcustomer with
                // Checkintype GPS.
                String[] strSplit = url.split(":");
                Intent intent = new Intent(context, MapsVisitcustomer.class);
                intent.putExtra("Values", "1");
                intent.putExtra("Desc", "Checkin");
                intent.putExtra("CustomerKey", strSplit[1]);
                intent.putExtra("Lat", strSplit[2]);
                intent.putExtra("Long", strSplit[3]);
                intent.putExtra("Checkintype", strSplit.length == 5 ? strSplit[4] : "");
                context.startActivity(intent);
            } else {

                // Each prefix ends with its colon, so "reporttrade:" never passes this test. The
                // order of the tests therefore never changes which branch runs.
                if (url.startsWith("report:")) {
                    Intent intent = new Intent(context, LoadWebviewNewOrderVendor.class);
                    String[] strSplit = url.split(":");
                    intent.putExtra("Values", "4");
                    // Any language value other than VNI gives the English title.
                    if (language.equals("VNI")) {
                        intent.putExtra("Desc", "Lịch sử đặt hàng");
                    } else {
                        intent.putExtra("Desc", "History");
                    }
                    intent.putExtra("CustomerKey", strSplit[1]);
                    context.startActivity(intent);
                } else {
                    if (url.startsWith("order:")) {
                        Intent intent = new Intent(context, LoadWebviewNewOrderVendor.class);
                        String[] strSplit = url.split(":");
                        intent.putExtra("Values", "118");
                        if (language.equals("VNI")) {
                            intent.putExtra("Desc", "Nhập đơn hàng");
                        } else {
                            intent.putExtra("Desc", "Order");
                        }
                        intent.putExtra("CustomerKey", strSplit[1]);
                        context.startActivity(intent);
                    } else {
                        if (url.startsWith("tradelist:")) {
                            Intent intent = new Intent(context, LoadWebview.class);
                            String[] strSplit = url.split(":");
                            intent.putExtra("Values", "115_2");
                            if (language.equals("VNI")) {
                                intent.putExtra("Desc", "Khảo sát thị trường");
                            } else {
                                intent.putExtra("Desc", "Survey");
                            }
                            intent.putExtra("CustomerKey", strSplit[1]);
                            context.startActivity(intent);
                        } else {
                            if (url.startsWith("reporttrade:")) {
                                Intent intent = new Intent(context, LoadWebviewNewOrderVendor.class);
                                String[] strSplit = url.split(":");
                                intent.putExtra("Values", "115_1");
                                if (language.equals("VNI")) {
                                    intent.putExtra("Desc", "Báo cáo khảo sát khách hàng");
                                } else {
                                    intent.putExtra("Desc", "Survey Report");
                                }
                                intent.putExtra("CustomerKey", strSplit[1]);
                                context.startActivity(intent);
                            } else {
                                // This overload ignores any program type after the id and always
                                // sends 116_1 with the Display title; the request overload reads
                                // part 2 to choose.
                                if (url.startsWith("registpromotion:")) {
                                    Intent intent = new Intent(context, LoadWebviewNewOrderVendor.class);
                                    String[] strSplit = url.split(":");
                                    intent.putExtra("Values", "116_1");
                                    if (language.equals("VNI")) {
                                        intent.putExtra("Desc", "Đăng ký trưng bày");
                                    } else {
                                        intent.putExtra("Desc", "Regist Display");
                                    }
                                    intent.putExtra("ProgramID", strSplit[1]);
                                    context.startActivity(intent);
                                } else {
                                    if (url.startsWith("checkout:")) {
                                        String[] strSplit = url.split(":");

                                        Intent intent = new Intent(context, MapsCheckoutActivity.class);
                                        intent.putExtra("Values", "1");
                                        intent.putExtra("Desc", "Checkout");
                                        intent.putExtra("CustomerKey", strSplit[1]);
                                        intent.putExtra("Lat", strSplit[2]);
                                        intent.putExtra("Long", strSplit[3]);
                                        intent.putExtra("Checkintype", strSplit.length == 5 ? strSplit[4] : "");
                                        context.startActivity(intent);
                                    } else if (url.matches("(tradedeploy|display|deploydisplay|displayspace|fieldwork):.*")) {
                                        // Only the request overload knows these schemes
                                        shouldOverrideUrlLoading(view, new UrlRequest(url));
                                    } else {
                                        // Addresses with no custom scheme, such as plain http or
                                        // https links, are loaded into this same view.
                                        view.loadUrl(url);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // Always true, so WebView never loads the clicked link itself, even when the mailto start
        // fails or a handed-over scheme is routed by the other overload.
        return true;
    }

    /**
     * Request overload, called from API 24 on and also by the String overload. It routes the same
     * schemes and always returns true. It adds a GPS case for checkin, a program type for
     * registpromotion, and the schemes tradedeploy, display, deploydisplay, displayspace and
     * fieldwork.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String language = GetSettingInfor.GetLanguage(context);
        // Every test below works on the address as text; only the mailto branch passes the Uri on
        // as it is.
        final Uri url = request.getUrl();
        if (url.toString().startsWith("mailto:")) {
            try {
                // The same mail hand-off as the String overload, using the Uri directly.
                context.startActivity(new Intent(Intent.ACTION_SENDTO, url));
            } catch (ActivityNotFoundException e) {
                // No app handles mail: the link does nothing
            }
        } else {
            if (url.toString().startsWith("checkin:")) {
                String[] strSplit = url.toString().split(":");
                // A fifth part equal to GPS, as in "checkin:C1:10.7:106.6:GPS", opens the
                // customer-position screen. It sends only the key, not latitude or longitude, and
                // uses a Vietnamese Desc whatever the language setting.
                if (strSplit.length == 5 && strSplit[4].equals("GPS")) {
                    Intent intent = new Intent(context, MapsNewCustomerActivity.class);
                    intent.putExtra("Values", "GPS");
                    intent.putExtra("Desc", "Cập nhật vị trí khách hàng");
                    intent.putExtra("CustomerKey", strSplit[1]);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MapsVisitcustomer.class);
                    intent.putExtra("Values", "1");
                    intent.putExtra("Desc", "Checkin");
                    intent.putExtra("CustomerKey", strSplit[1]);
                    intent.putExtra("Lat", strSplit[2]);
                    intent.putExtra("Long", strSplit[3]);

                    // Example: "checkin:C1:10.7:106.6" gives four parts, so Checkintype is
                    // the empty string; "checkin:C1:10.7:106.6:X" sends X. A sixth part makes the
                    // length 6, which also sends the empty string.
                    if (strSplit.length == 5) {
                        intent.putExtra("Checkintype", strSplit[4]);
                    } else {
                        intent.putExtra("Checkintype", "");
                    }
                    context.startActivity(intent);
                }

            } else {

                // The same parts and extras as in the String overload: part 1 is the customer key.
                if (url.toString().startsWith("report:")) {
                    Intent intent = new Intent(context, LoadWebviewNewOrderVendor.class);
                    String[] strSplit = url.toString().split(":");
                    intent.putExtra("Values", "4");
                    if (language.equals("VNI")) {
                        intent.putExtra("Desc", "Lịch sử đặt hàng");
                    } else {
                        intent.putExtra("Desc", "History");
                    }
                    intent.putExtra("CustomerKey", strSplit[1]);
                    context.startActivity(intent);
                } else {
                    if (url.toString().startsWith("order:")) {
                        Intent intent = new Intent(context, LoadWebviewNewOrderVendor.class);
                        String[] strSplit = url.toString().split(":");

                        intent.putExtra("Values", "118");

                        if (language.equals("VNI")) {
                            intent.putExtra("Desc", "Nhập đơn hàng");
                        } else {
                            intent.putExtra("Desc", "Order");
                        }
                        intent.putExtra("CustomerKey", strSplit[1]);
                        context.startActivity(intent);
                    } else {
                        if (url.toString().startsWith("tradelist:")) {
                            Intent intent = new Intent(context, LoadWebview.class);
                            String[] strSplit = url.toString().split(":");
                            intent.putExtra("Values", "115_2");
                            if (language.equals("VNI")) {
                                intent.putExtra("Desc", "Khảo sát thị trường");
                            } else {
                                intent.putExtra("Desc", "Survey");
                            }
                            intent.putExtra("CustomerKey", strSplit[1]);
                            context.startActivity(intent);
                        } else {
                            if (url.toString().startsWith("reporttrade:")) {
                                Intent intent = new Intent(context, LoadWebviewNewOrderVendor.class);
                                String[] strSplit = url.toString().split(":");
                                intent.putExtra("Values", "115_1");
                                if (language.equals("VNI")) {
                                    intent.putExtra("Desc", "Báo cáo khảo sát khách hàng");
                                } else {
                                    intent.putExtra("Desc", "Survey Report");
                                }
                                intent.putExtra("CustomerKey", strSplit[1]);
                                context.startActivity(intent);
                            } else {
                                if (url.toString().startsWith("tradedeploy:")) {
                                    // Parts are 1 customer key, 2 Values and 3 customer name, so
                                    // the link needs at least four parts. A name containing a
                                    // colon is cut there because split breaks on every colon. The
                                    // key extra is spelled Customerkey here, unlike CustomerKey in
                                    // the other branches.
                                    Intent intent = new Intent(context, TradeinforDeploy.class);
                                    String[] strSplit = url.toString().split(":");

                                    // Unlike the other branches, Values comes from the link rather
                                    // than a fixed code.
                                    intent.putExtra("Values", strSplit[2]);
                                    if (language.equals("VNI")) {
                                        intent.putExtra("Desc", "Khảo sát thị trường");
                                    } else {
                                        intent.putExtra("Desc", "Survey");
                                    }
                                    intent.putExtra("Customerkey", strSplit[1]);
                                    intent.putExtra("CustomerName", strSplit[3]);
                                    context.startActivity(intent);

                                } else {

                                    if (url.toString().startsWith("registpromotion:")) {
                                        Intent intent = new Intent(context, LoadWebviewNewOrderVendor.class);
                                        String[] strSplit = url.toString().split(":");
                                        // Part 2 is the program type, compared without regard to
                                        // case. "registpromotion:P7:period" gives 116_1 with the
                                        // Period title, DISPLAY gives 116_1 with the Display
                                        // title, and any other type gives 116_2 with the Promotion
                                        // title. A link with fewer than three parts throws
                                        // ArrayIndexOutOfBoundsException.
                                        if (language.equals("VNI")) {
                                            if (strSplit[2].toUpperCase().equals("DISPLAY")) {
                                                intent.putExtra("Values", "116_1");
                                                intent.putExtra("Desc", "Đăng ký trưng bày");
                                            } else {
                                                if (strSplit[2].toUpperCase().equals("PERIOD")) {
                                                    intent.putExtra("Values", "116_1");
                                                    intent.putExtra("Desc", "Đăng ký tích lũy");
                                                } else {
                                                    intent.putExtra("Values", "116_2");
                                                    intent.putExtra("Desc", "Đăng ký Khuyến mãi");
                                                }
                                            }
                                        } else {
                                            if (strSplit[2].toUpperCase().equals("DISPLAY")) {
                                                intent.putExtra("Values", "116_1");
                                                intent.putExtra("Desc", "Regist Display");
                                            } else {
                                                if (strSplit[2].toUpperCase().equals("PERIOD")) {
                                                    intent.putExtra("Values", "116_1");
                                                    intent.putExtra("Desc", "Regist Period");
                                                } else {
                                                    intent.putExtra("Values", "116_2");
                                                    intent.putExtra("Desc", "Regist Promotion");
                                                }
                                            }
                                        }
                                        // Part 1 is always the program id, whatever type is
                                        // chosen.
                                        intent.putExtra("ProgramID", strSplit[1]);
                                        context.startActivity(intent);
                                    } else {
                                        if (url.toString().startsWith("display:")) {
                                            String[] strSplit = url.toString().split(":");

                                            // Parts 1 to 3 are key, latitude and longitude. The
                                            // title is Vietnamese whatever the language setting,
                                            // and Checkintype is always DeployDisplay.
                                            Intent intent = new Intent(context, DisplayPromotionMapActivity.class);
                                            intent.putExtra("Values", "123");
                                            intent.putExtra("Desc", "Thực hiện trưng bày");
                                            intent.putExtra("CustomerKey", strSplit[1]);
                                            intent.putExtra("Lat", strSplit[2]);
                                            intent.putExtra("Long", strSplit[3]);
                                            intent.putExtra("Checkintype", "DeployDisplay");
                                            context.startActivity(intent);
                                        } else {
                                            if (url.toString().startsWith("deploydisplay:")) {
                                                String[] strSplit = url.toString().split(":");
                                                // Here part 1 is the program id and parts 2 to 4 are
                                                // key, latitude and longitude, so the link needs
                                                // five parts.
                                                Intent intent = new Intent(context, DisplayPromotionActivity.class);
                                                intent.putExtra("displaytype", "deploydisplay");
                                                intent.putExtra("Program_ID", strSplit[1]);
                                                intent.putExtra("CustomerKey", strSplit[2]);
                                                intent.putExtra("Lat", strSplit[3]);
                                                intent.putExtra("Long", strSplit[4]);
                                                context.startActivity(intent);
                                            } else {
                                                if (url.toString().startsWith("displayspace:")) {
                                                    String[] strSplit = url.toString().split(":");

                                                    // Opens the same screen as deploydisplay, but with
                                                    // the parts reordered: key, latitude and longitude
                                                    // come first and the program id is part 4, as in
                                                    // "displayspace:C1:10.7:106.6:P7".
                                                    Intent intent = new Intent(context, DisplayPromotionActivity.class);
                                                    intent.putExtra("displaytype", "displayspace");
                                                    intent.putExtra("Program_ID", strSplit[4]);
                                                    intent.putExtra("CustomerKey", strSplit[1]);
                                                    intent.putExtra("Lat", strSplit[2]);
                                                    intent.putExtra("Long", strSplit[3]);
                                                    context.startActivity(intent);
                                                } else {
                                                    if (url.toString().startsWith("fieldwork:")) {
                                                        String[] strSplit = url.toString().split(":");

                                                        // Needs parts 1 to 3 (key, latitude, longitude); any
                                                        // further parts are ignored.
                                                        Intent intent = new Intent(context, FieldWork.class);
                                                        intent.putExtra("CustomerKey", strSplit[1]);
                                                        intent.putExtra("Lat", strSplit[2]);
                                                        intent.putExtra("Long", strSplit[3]);
                                                        context.startActivity(intent);
                                                    } else {
                                                        if (url.toString().startsWith("checkout:")) {
                                                            String[] strSplit = url.toString().split(":");

                                                            Intent intent = new Intent(context, MapsCheckoutActivity.class);
                                                            intent.putExtra("Values", "1");
                                                            intent.putExtra("Desc", "Checkout");
                                                            intent.putExtra("CustomerKey", strSplit[1]);
                                                            intent.putExtra("Lat", strSplit[2]);
                                                            intent.putExtra("Long", strSplit[3]);
                                                            // The same optional fifth part as checkin, but with
                                                            // no GPS case: any fifth part, GPS included, becomes
                                                            // Checkintype.
                                                            if (strSplit.length == 5) {
                                                                intent.putExtra("Checkintype", strSplit[4]);
                                                            } else {
                                                                intent.putExtra("Checkintype", "");
                                                            }
                                                            context.startActivity(intent);
                                                        } else {
                                                            // Every address that matched none of the schemes
                                                            // above is loaded into this view.
                                                            view.loadUrl(url.toString());
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }


                }
            }

        }
        return true;
    }

    /** A page's request for an address, for the request overload; it reads only the address. */
    static class UrlRequest implements WebResourceRequest {
        private final String url;

        UrlRequest(String url) {
            this.url = url;
        }

        /**
         * Parses again on every call; the request overload calls it once per link and then works
         * on its text.
         */
        public Uri getUrl() { return Uri.parse(url); }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return true; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Logs each page start under the tag MyLog and leaves the progress bar as it is.
        super.onPageStarted(view, url, favicon);
        Log.i("MyLog", "Your current url when webpage loading.." + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("MyLog", "Your current url when webpage loading.. finish" + url);
        super.onPageFinished(view, url);
        // Runs after every finished page, including the message page that onReceivedError loads,
        // so a failed load also clears the bar.
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }


    /**
     * Replaces whatever was loading with a fixed Vietnamese message, whatever the language
     * setting. With a null base URL the message page has no address of its own to resolve links
     * against.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Handle the error
        // loadData reads its text as ASCII unless it is base64; this form takes the text as it is
        view.loadDataWithBaseURL(null, "<h2>Không kết nối được máy chủ. Vui lòng kiểm tra kết nối internet.</h2>", "text/html", "UTF-8", null);
        // Logs the failing address under the same tag and text as onPageStarted, so both lines
        // look alike in the log.
        Log.i("MyLog", "Your current url when webpage loading.." + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

}

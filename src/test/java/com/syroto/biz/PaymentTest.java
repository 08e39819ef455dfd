/*
 * Drives the ALiTvPay bridge as the page would. showBuyConfirm opens a ConfirmCustomDialog whose
 * buy button orders and pays, and payApp pays an order number that the page supplies. Without
 * answerPaid(true), payment fails, so those paths end in payCallBack(1). The last test checks
 * YunOSOrderManager's signature directly with a freshly made RSA key.
 */
package com.syroto.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.pay.client.PayClient;
import com.syroto.AppTestBase;
import com.syroto.chengshijiaoyu.MainActivity;
import com.syroto.chengshijiaoyu.R;
import com.syroto.dialog.ConfirmCustomDialog;
import com.syroto.stubs.AndroidHost;
import com.syroto.support.alitv.order.YunOSOrderManager;
import com.syroto.support.alitv.util.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTestBase {

	private static ConfirmCustomDialog showConfirm(MainActivity main, String prodId) throws Exception {
		call(main, "ALiTvPay", "showBuyConfirm", "1.5", "英语课", prodId, "http://ott.vendor.example/icon.png", "教育", "十节课", "10", "全部课程");
		return (ConfirmCustomDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(ConfirmCustomDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void waitForUrl(final MainActivity main, String url) throws Exception {
		AndroidHost.waitUntil(url, () -> url.equals(lastUrl(main)));
	}

	@Test
	public void buyConfirmShowsTheProductThenBuyOrdersAndPaysUnpaid() throws Exception {
		put("icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/loading0.png")));
		MainActivity main = startMain();
		final ConfirmCustomDialog dialog = showConfirm(main, "prod1");
		assertTrue(dialog.isShowing());
		assertEquals("英语课", text(dialog, R.id.pop_txt_appName));
		assertEquals("类别: 教育", text(dialog, R.id.pop_txt_prodType));
		assertEquals("1.5", text(dialog, R.id.pop_txt_price));
		assertEquals("十节课", text(dialog, R.id.pop_txt_prodDesc));
		assertEquals("全部课程", text(dialog, R.id.pop_txt_packageDesc));
		View appDesc = dialog.findViewById(R.id.ll_appDesc), packageDesc = dialog.findViewById(R.id.ll_packageDesc);
		// Only one description panel shows at a time: the app's, until the package button takes
		// focus.
		assertTrue(appDesc.isShown() && !packageDesc.isShown());
		View packageButton = dialog.findViewById(R.id.btn_buyPackage);
		// Focus is faked by calling the listener directly, since nothing here moves real focus.
		packageButton.getOnFocusChangeListener().onFocusChange(packageButton, true);
		assertTrue(packageDesc.isShown() && !appDesc.isShown());
		View buyButton = dialog.findViewById(R.id.btn_buy);
		buyButton.getOnFocusChangeListener().onFocusChange(buyButton, true);
		assertTrue(appDesc.isShown() && !packageDesc.isShown());
		// The price passed as 1.5 is kept in Config as 150, a hundredfold.
		assertEquals("150", Config.getProdPrice());
		// Waits until the icon served at icon.png has been loaded into the dialog before clicking.
		AndroidHost.waitUntil("the icon", () -> ((ImageView) dialog.findViewById(R.id.pop_img_appIcon)).getDrawable() != null);
		dialog.findViewById(R.id.btn_buy).performClick();
		waitForUrl(main, "javascript:payCallBack(1)");
		// With payment refused, buying ends in payCallBack(1), the failure toast, an order number
		// starting with SY, and the dialog closed.
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(Config.getPartnerOrderNo().startsWith("SY"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void failedOrderRequestShowsTheToast() throws Exception {
		MainActivity main = startMain();
		// The empty product id is what makes ordering fail here.
		ConfirmCustomDialog dialog = showConfirm(main, "");
		dialog.findViewById(R.id.btn_buy).performClick();
		AndroidHost.waitUntil("the toast", () -> "创建订单失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void packageButtonCallsThePageBack() throws Exception {
		MainActivity main = startMain();
		showConfirm(main, "prod1").findViewById(R.id.btn_buyPackage).performClick();
		waitForUrl(main, "javascript:buyPackageCallBack()");
	}

	@Test
	public void payAppPaysTheGivenOrderAndAPaidAnswerCallsBackSuccess() throws Exception {
		MainActivity main = startMain();
		// Switches PayClient to answer paid; the finally switches it back so later tests see
		// refusals again.
		PayClient.answerPaid(true);
		try {
			call(main, "ALiTvPay", "payApp", "2", "数学课", "prod2", "ORDER-7");
			waitForUrl(main, "javascript:payCallBack(0)");
		} finally {
			PayClient.answerPaid(false);
		}
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		// payApp stores the given order number, and its price 2 as 200, in Config.
		assertEquals("ORDER-7", Config.getPartnerOrderNo());
		assertEquals("200", Config.getProdPrice());
	}

	@Test
	public void orderIsSignedWithTheGivenKeyAndUnsignedWithoutOne() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		YunOSOrderManager manager = new YunOSOrderManager();
		// getEncoded on an RSA private key gives PKCS#8 bytes, which the manager can decode from
		// Base64.
		manager.GenerateOrder(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT),
				"p-1", "prod1", "英语课", "150", "http://notify.example/pay", "ORDER-1");
		String order = manager.getOrder();
		assertTrue(order.contains("\"ORDER-1\"") && order.contains("\"150\"") && order.contains("\"英语课\"") && order.contains("\"p-1\""));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(order.getBytes("UTF-8"));
		// The signature must verify with the public half over the same UTF-8 order string.
		assertTrue(verifier.verify(Base64.decode(manager.getSign(), Base64.DEFAULT)));
		// With an empty key the order is still built, but the signature is empty.
		manager.GenerateOrder("", "p-1", "prod1", "英语课", "150", "", "ORDER-1");
		assertEquals("", manager.getSign());
	}
}

/*
 * Drives the flashlight widget as a launcher would. Each test places a widget from
 * LinternaWidgetProvider, clicks its button, then checks the drawable shown, the legacy Camera
 * held in CamaraAntiguaWidget's static camera field, and whether LinternaPantalla was started.
 * ShadowCamaraFlash decides which flash modes the camera reports, while the package manager's
 * FEATURE_CAMERA_FLASH decides whether the device claims a flash at all. LinternaBroadcastReceiver
 * keeps encendida in a static field and the shadow keeps modosFlash statically, so both are reset
 * before every test.
 */
package es.fenvevan.flashlightextremenexus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import es.fenvevan.flashlightextremenexus.app.LinternaPantalla;
import es.fenvevan.flashlightextremenexus.camara.widget.impl.CamaraAntiguaWidget;
import es.fenvevan.flashlightextremenexus.sombras.ShadowCamaraFlash;
import es.fenvevan.flashlightextremenexusnexus.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCamaraFlash.class)
public class LinternaWidgetTest {
	
	private Application app;
	private ShadowAppWidgetManager lanzador;
	private int widget;
	
	@Before
	public void colocarWidget() {
		app = RuntimeEnvironment.getApplication();
		// El estado de la linterna es estático y dura entre pruebas
		ReflectionHelpers.setStaticField(LinternaBroadcastReceiver.class, "encendida", false);
		// null restores Robolectric's own flash modes, which include no torch mode.
		ShadowCamaraFlash.modosFlash = null;
		lanzador = shadowOf(AppWidgetManager.getInstance(app));
		widget = lanzador.createWidget(LinternaWidgetProvider.class, R.layout.button_widget);
	}
	
	/**
	 * Looked up again on every call so it reflects the latest views applied to the placed widget.
	 */
	private ImageButton boton() {
		return lanzador.getViewFor(widget).findViewById(R.id.ibFlashlight);
	}
	
	/**
	 * A click only sends a broadcast. Idling the main Looper lets the receiver handle it, and
	 * joining preview_thread waits until CamaraAntiguaWidget has finished starting the preview, so
	 * assertions see the final state.
	 */
	private void pulsar() throws InterruptedException {
		boton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LanzadorWidget.esperarPreview();
	}
	
	private void conFlash(boolean flash) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
	}
	
	@Test
	public void colocarElWidgetMuestraElBotonQueEnviaLaPulsacion() {
		assertEquals(R.drawable.boton_encendido_normal, shadowOf(boton().getDrawable()).getCreatedFromResId());
		// The Looper is not idled, so the receiver never runs; only the broadcast that was sent is
		// checked.
		boton().performClick();
		assertEquals(LinternaWidgetProvider.PUSH_ACTION, shadowOf(app).getBroadcastIntents().get(0).getAction());
	}
	
	@Test
	public void conFlashCadaPulsacionEnciendeOApagaLaLinterna() throws Exception {
		conFlash(true);
		// Both torch and on count as usable modes. With a single mode offered, the camera must end
		// in exactly that mode, e.g. modosFlash {torch} gives flash mode torch.
		for (String modo : new String[] {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON}) {
			ShadowCamaraFlash.modosFlash = new String[] {modo};
			pulsar();
			Camera camara = ReflectionHelpers.getStaticField(CamaraAntiguaWidget.class, "camera");
			assertTrue(shadowOf(camara).isPreviewing());
			assertEquals(modo, camara.getParameters().getFlashMode());
			assertEquals(R.drawable.boton_encendido_press, shadowOf(boton().getDrawable()).getCreatedFromResId());
			
			// The second press turns the light off: flash mode off, camera released, the normal
			// icon back, and no screen flashlight started.
			pulsar();
			assertEquals(Camera.Parameters.FLASH_MODE_OFF, camara.getParameters().getFlashMode());
			assertTrue(shadowOf(camara).isReleased());
			assertEquals(R.drawable.boton_encendido_normal, shadowOf(boton().getDrawable()).getCreatedFromResId());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}
	
	@Test
	public void sinFlashUtilizableSeAbreLaLinternaDePantalla() throws Exception {
		// Without FEATURE_CAMERA_FLASH the press opens LinternaPantalla instead of using the
		// camera.
		conFlash(false);
		pulsar();
		assertEquals(LinternaPantalla.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		
		// Sin modo utilizable, o sin ninguno, la cámara abierta se libera
		conFlash(true);
		// {off} offers no usable mode, and {} makes the parameters report none at all. In both
		// cases LinternaPantalla opens, and ultimaCamara, the last camera whose parameters were
		// read, must be released.
		for (String[] modos : new String[][] {{Camera.Parameters.FLASH_MODE_OFF}, {}}) {
			ShadowCamaraFlash.modosFlash = modos;
			pulsar();
			assertEquals(LinternaPantalla.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertTrue(ShadowCamaraFlash.ultimaCamara.isReleased());
		}
	}
	
	@Test
	public void laLinternaDePantallaIluminaTodaLaPantalla() {
		LinternaPantalla pantalla = Robolectric.setupActivity(LinternaPantalla.class);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, pantalla.getWindow().getAttributes().screenBrightness, 0f);
		ViewGroup contenido = pantalla.findViewById(android.R.id.content);
		// The content frame's first child is the white view set in onCreate.
		assertEquals(Color.WHITE, ((ColorDrawable) contenido.getChildAt(0).getBackground()).getColor());
	}
	
}

package es.fenvevan.flashlightextremenexus.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import es.fenvevan.flashlightextremenexus.app.LinternaPantalla;
import es.fenvevan.flashlightextremenexus.camara.widget.impl.CamaraAntiguaWidget;
import es.fenvevan.flashlightextremenexusnexus.R;

/**
 * 
 * Arranca la aplicación en Robolectric como lo hace un usuario: coloca el widget en el
 * home y lo pulsa -Dpulsaciones veces (2 por defecto), en un dispositivo con flash salvo
 * con -Dflash=false. Tras cada paso imprime lo que muestra el botón, si la linterna está
 * encendida y si se ha abierto la linterna de pantalla.
 * 
 */
@RunWith(RobolectricTestRunner.class)
public class LanzadorWidget {
	
	@Test
	public void arrancar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH,
				Boolean.parseBoolean(System.getProperty("flash", "true")));
		ShadowAppWidgetManager lanzador = shadowOf(AppWidgetManager.getInstance(app));
		int widget = lanzador.createWidget(LinternaWidgetProvider.class, R.layout.button_widget);
		mostrar(app, lanzador, widget, "Widget placed");
		
		int pulsaciones = Integer.getInteger("pulsaciones", 2);
		for (int i = 1; i <= pulsaciones; i++) {
			lanzador.getViewFor(widget).findViewById(R.id.ibFlashlight).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			esperarPreview();
			mostrar(app, lanzador, widget, "Press " + i);
		}
	}
	
	
	/**
	 * Espera a que termine el hilo con el que CamaraAntiguaWidget arranca la previsualización
	 */
	static void esperarPreview() throws InterruptedException {
		for (Thread hilo : Thread.getAllStackTraces().keySet()) {
			if ("preview_thread".equals(hilo.getName())) {
				hilo.join();
			}
		}
	}
	
	
	private static void mostrar(Application app, ShadowAppWidgetManager lanzador, int widget, String paso) {
		ImageButton boton = lanzador.getViewFor(widget).findViewById(R.id.ibFlashlight);
		String imagen = app.getResources().getResourceEntryName(shadowOf(boton.getDrawable()).getCreatedFromResId());
		Camera camara = ReflectionHelpers.getStaticField(CamaraAntiguaWidget.class, "camera");
		String linterna = camara != null && shadowOf(camara).isPreviewing()
				? "lit (flash mode " + camara.getParameters().getFlashMode() + ")" : "off";
		Intent intentPantalla = shadowOf(app).getNextStartedActivity();
		String pantalla = "not opened";
		if (intentPantalla != null) {
			// Android arrancaría la activity pedida; aquí se arranca a mano
			Activity actividad = Robolectric.buildActivity(LinternaPantalla.class, intentPantalla).setup().get();
			pantalla = "opened (" + intentPantalla.getComponent().getShortClassName() + ", window brightness "
					+ actividad.getWindow().getAttributes().screenBrightness + ")";
		}
		System.out.println(paso + ": button shows " + imagen + "; torch " + linterna + "; screen flashlight " + pantalla);
	}
	
}

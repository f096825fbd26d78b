package es.fenvevan.flashlightextremenexus.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * 
 * Linterna de pantalla: ilumina toda la pantalla en blanco y con el brillo al
 * máximo hasta que el usuario sale de ella.
 * 
 */
public class LinternaPantalla extends Activity {
	
	
	/**
	 * Pinta la pantalla de blanco y sube el brillo de la ventana al máximo
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View pantalla = new View(this);
		pantalla.setBackgroundColor(Color.WHITE);
		setContentView(pantalla);
		
		WindowManager.LayoutParams parametros = getWindow().getAttributes();
		parametros.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		parametros.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(parametros);
	}
	
}

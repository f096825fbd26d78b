package es.fenvevan.flashlightextremenexus.sombras;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * 
 * Sombra de Camera que hace de la cámara de un dispositivo concreto: ofrece los modos de
 * flash de modosFlash (con linterna, o sin ninguno utilizable). Con null quedan los de la
 * cámara de Robolectric, que no tiene modo linterna.
 * 
 */
@Implements(Camera.class)
public class ShadowCamaraFlash extends ShadowCamera {
	
	public static String[] modosFlash;
	
	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters parametros = super.getParameters();
		if (modosFlash != null) {
			Shadow.<ShadowParameters>extract(parametros).setSupportedFlashModes(modosFlash);
		}
		return parametros;
	}
	
}

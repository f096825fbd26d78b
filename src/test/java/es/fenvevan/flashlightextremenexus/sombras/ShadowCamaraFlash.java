package es.fenvevan.flashlightextremenexus.sombras;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * 
 * Sombra de Camera que hace de la cámara de un dispositivo concreto: ofrece los modos de
 * flash de modosFlash (con linterna, o sin ninguno utilizable; vacío si no informa de
 * ninguno). Con null quedan los de la cámara de Robolectric, que no tiene modo linterna.
 * ultimaCamara es la última cámara usada, para ver si se ha liberado.
 * 
 */
@Implements(Camera.class)
public class ShadowCamaraFlash extends ShadowCamera {
	
	public static String[] modosFlash;
	public static ShadowCamaraFlash ultimaCamara;
	
	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		ultimaCamara = this;
		Camera.Parameters parametros = super.getParameters();
		if (modosFlash != null) {
			Shadow.<ShadowParameters>extract(parametros).setSupportedFlashModes(modosFlash);
			if (modosFlash.length == 0) {
				parametros.remove("flash-mode-values");
			}
		}
		return parametros;
	}
	
}

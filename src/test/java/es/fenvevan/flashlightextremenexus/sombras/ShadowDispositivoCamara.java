package es.fenvevan.flashlightextremenexus.sombras;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

/**
 * 
 * Sombra de CameraDeviceImpl que, como una cámara de verdad, con un Handler null en
 * createCaptureSession entrega los callbacks en el Looper del hilo que llama. La de
 * Robolectric falla con ese null.
 * 
 */
@Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
public class ShadowDispositivoCamara extends ShadowCameraDeviceImpl {
	
	@Implementation
	@Override
	protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
			Handler handler) throws CameraAccessException {
		super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
	}
	
}

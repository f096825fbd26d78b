package es.fenvevan.flashlightextremenexus.camara.widget.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import es.fenvevan.flashlightextremenexus.camara.widget.ICamaraCompletaWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Implementación del widget para versions de Android mayores o iguales a 21.
 * 
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CamaraNuevaWidget implements ICamaraCompletaWidget {
	
	private CameraDevice mCameraDevice;
	private CameraManager mCameraManager;
	private CaptureRequest.Builder mBuilder;
	private CameraCaptureSession mSession;
	
	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;
	
	private Context context;

	
	/**
	 * Constructor
	 *  
	 * @param context
	 * 			Contexto de la aplicación que solicita.
	 */
	public CamaraNuevaWidget(Context context) {
		this.context = context;
		// Opening is asynchronous. mCameraDevice, mBuilder and mSession are filled in later by the
		// callbacks, and the boolean from init is not used here.
		init();
	}
	
	
	/**
	 * Enciende una linterna para versions de android mayores o iguales a la
	 * v5.0
	 * 
	 * @return true si se ha encendido, false en caso contrario
	 */
	@Override
	public boolean encenderLinterna(){
		boolean resultado = true;
		
		try{
			
			// After apagarLinterna the camera is closed: it is opened again, and the torch can be
			// switched on once it has opened.
			if(mCameraDevice == null){
				resultado = init();
			}
			if(resultado){
				// Failure closes whatever part of the camera is open.
				resultado = encenderFlash();
			}
			if(!resultado){
				destruirCamara();
			}
			
		} catch (Exception e){  
			resultado = false;
		} 
			
		return resultado;
	}
	
	
	/**
	 * Inicia la comunicación con la camara y prepara todos sus recursos.	
	 *
	 */
	private boolean init(){
		boolean resultado = false;
		
		try{
			mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
	        
	        // Camera id "0" is used both for the characteristics and for openCamera below.
	        CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics("0");
	        // A null result from get would fail on unboxing; the catch then makes init return
	        // false.
	        boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
	        
	        if(flashAvailable){
	        	
	        	// Runtime permission checks exist only from API 23. Earlier versions rely on the
	        	// manifest permission alone.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA); 
					if(permissionCheck == PackageManager.PERMISSION_GRANTED){
		        		mCameraManager.openCamera("0", new MyCameraDeviceStateCallback(), null);
		        		resultado = true;
					}else{
						Toast.makeText(context, "No Permission to use the Camera services", Toast.LENGTH_SHORT).show();
						resultado = false;
					}
	        	} else {
	        		mCameraManager.openCamera("0", new MyCameraDeviceStateCallback(), null);
	        		resultado = true;
	        	}
	        	
	        }else{
				resultado = false;
				Toast.makeText(context, "No flash available", Toast.LENGTH_SHORT).show(); 
			}
			
		} catch (Exception e){  
	
		} 
			
		return resultado;
	}
	
	
	/**
	 * Prepara la petición de captura con el flash desactivado y crea la sesión
	 *
	 */
	private class MyCameraDeviceStateCallback extends CameraDevice.StateCallback {
        @Override
        public void onOpened(CameraDevice camera) {
            mCameraDevice = camera;
            try {
                // The request starts with the flash off. encenderFlash and apagarFlash later
                // change FLASH_MODE on this same builder and resubmit it.
                mBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_MANUAL);
                mBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                mBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF); 

                List<Surface> list = new ArrayList<>();
                // Hacemos lo imposible por obtener una Surface válida.
                mSurfaceTexture = new SurfaceTexture(1);
                // A capture session needs at least one output surface. This SurfaceTexture is used
                // as that target, sized to the smallest supported output.
                Size size = getSmallestSize(mCameraDevice.getId());
                mSurfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                mSurface = new Surface(mSurfaceTexture);
                list.add(mSurface);
                mBuilder.addTarget(mSurface);
                camera.createCaptureSession(list, new MyCameraCaptureSessionStateCallback(), null);
                
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
        }

        @Override
        public void onError(CameraDevice camera, int error) {
        }
	}
	
	
	/**
	 * Obtiene el tamaño más pequeño posible
	 *
	 */
	private Size getSmallestSize(String cameraId) throws CameraAccessException {
        // Throws when the camera reports no SurfaceTexture output sizes.
        Size[] outputSizes = mCameraManager
                .getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                .getOutputSizes(SurfaceTexture.class);
        if (outputSizes == null || outputSizes.length == 0) {
            throw new IllegalStateException(
                    "Camera " + cameraId + "doesn't support any outputSize.");
        }
        Size chosen = outputSizes[0];
        for (Size s : outputSizes) {
            // Keeps any size no larger in both dimensions. For example, from 1920x1080, 640x480
            // and 320x240 it picks 320x240. A size larger in only one dimension never replaces the
            // current choice.
            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
                chosen = s;
            }
        }
        return chosen;
    }
	
	
	private class MyCameraCaptureSessionStateCallback extends CameraCaptureSession.StateCallback {

        @Override
        public void onConfigured(CameraCaptureSession session) {
            try {
                // mSession is set only here. Until this callback runs it is null, and
                // encenderFlash or apagarFlash fail inside their catch and return false.
                mSession = session;
                // A repeating request keeps re-applying the builder's flash mode on every frame.
                mSession.setRepeatingRequest(mBuilder.build(), null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
        }
    }

	
	/**
	 * Función que enciende el Flash.
	 *
	 */
	private boolean encenderFlash(){
		boolean puedeEncender = false;
		
		try {
			// When the builder does not exist yet, the camera has not opened: no request is sent and
			// false is returned.
			if (mBuilder != null) {
			    mBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
			    mSession.setRepeatingRequest(mBuilder.build(), null, null);
			    puedeEncender = true;
			}
		} catch (Exception e) {  
			
		}
		
		return puedeEncender;
	}

	
	/**
	 * Función que apaga el Flash
	 *
	 */
	private boolean apagarFlash(){
		boolean puedeApagar = false;
		
		try {
			mBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
			mSession.setRepeatingRequest(mBuilder.build(), null, null);
			puedeApagar = true;
		} catch (Exception e) {
		}
		
		return puedeApagar;
	}
	

	/**
	 * Apaga la linterna (Android 5.0)
	 * 
	 * @return true si se pudo apagar, false en caso contrario
	 */
	@Override
	public boolean apagarLinterna(){
		boolean resultado;
		
		try{	
			
			resultado = apagarFlash();
			// The camera is closed whether or not the torch request succeeded.
			destruirCamara();
		} catch (Exception e){  
			resultado = false;
			destruirCamara();
		} 
			
		return resultado;
	}
	
	
	/**
	 * Cierra la camara
	 *
	 */
	private void destruirCamara(){
		// The session is closed before the device that owns it, each one when it exists.
		if(mSession != null){
		    mSession.close();
		    mSession = null;
		}
		if(mCameraDevice != null){
		    mCameraDevice.close();
		    mCameraDevice = null;
		}
	}
	
}

/*
 * Holds two CommonInfo blocks in separate fields, each read and replaced on its own through plain
 * accessors; both stay null until their setters run.
 */
package com.samsung.music.vo.common;

import com.samsung.music.vo.common.service_setting.CommonInfo;

public class ServiceSetting {

	private CommonInfo samsung;

	private CommonInfo soribada;

	public CommonInfo getSamsung() {
		return samsung;
	}

	public void setSamsung(CommonInfo samsung) {
		this.samsung = samsung;
	}

	public CommonInfo getSoribada() {
		return soribada;
	}

	public void setSoribada(CommonInfo soribada) {
		this.soribada = soribada;
	}

	@Override
	public String toString() {
		return "ServiceSetting [samsung=" + samsung + ", soribada="
				+ soribada + "]";
	}

}

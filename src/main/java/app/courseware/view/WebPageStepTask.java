/*
 * Makes a web courseware page re-show its current step. It first sends the page's script to step 0
 * of a neighbouring slide, then to the saved step and slide, and finally refreshes the page
 * indicator.
 */
package app.courseware.view;

public final class WebPageStepTask implements Runnable
{
	public final CwH5View page;

	@Override
	public final void run() {
		CwH5View webView = this.page;
		int fixedStep = webView.currentStep;
		int slide = webView.currentSlide;
		int updateSlide = slide - 1;
		// The neighbour is the current slide minus 1, set to 2 below 1 and to totalSlides - 1
		// above the total; e.g. slide 1 gives 2.
		if (updateSlide < 1) {
			updateSlide = 2;
		} else if (updateSlide > webView.totalSlides) {
			updateSlide = webView.totalSlides - 1;
		}
		webView.webView.loadUrl("javascript:window.GotoStep(0," + updateSlide + ",true)");
		webView.webView.loadUrl("javascript:window.GotoStep(" + fixedStep + "," + slide + ",true)");
		webView.updatePageIndicator();
	}

	public WebPageStepTask(final CwH5View page) {
		this.page = page;
	}
}

/* Stand-in for the MSA OAID SDK native library (libmsaoaidsec.so): loads, does nothing. */
int msaoaidsec_stub(void) { return 0; }
